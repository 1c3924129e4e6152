/*
 * The same four-call contract serves each single level and the combined cache.
 */
package com.up91.common.android.cache;

/**
 * One cache level.
 */
public interface ICache<K, V> {

	V put(K key, V value);

	V get(K key);

	V remove(K key);

	void clear();
}
