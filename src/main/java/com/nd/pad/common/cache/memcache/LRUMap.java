package com.nd.pad.common.cache.memcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries that drops the least recently used one when full.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int mMaxSize;

	public LRUMap(int maxSize) {
		// Access order: every get moves its entry to the end, so the eldest entry is the least
		// recently used one.
		super(16, 0.75f, true);
		mMaxSize = maxSize;
	}

	/**
	 * Synchronized because, in access order, even get relinks entries.
	 */
	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert: with maxSize 2, a third new key drops the entry least
		// recently read or written.
		return size() > mMaxSize;
	}
}
