package com.up91.common.android.cache;

import java.util.List;

/**
 * How a multi-level cache spreads each operation over its levels (index 0 is level one).
 */
public interface ICacheStrategy<K, V> {

	/**
	 * caches is the level list held by the cache; each call gets the same list.
	 */
	V doPut(List<ICache<K, V>> caches, K key, V value);

	V doGet(List<ICache<K, V>> caches, K key);

	V doRemove(List<ICache<K, V>> caches, K key);

	void doClear(List<ICache<K, V>> caches);
}
