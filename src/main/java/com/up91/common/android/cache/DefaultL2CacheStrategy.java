/*
 * Two-level cache strategy in which list index 0 is the first level and index 1 the second, so the
 * list needs at least two caches. Puts write both levels. Gets fall back to level two and copy a
 * hit into level one. Removes and clears act on every cache.
 */
package com.up91.common.android.cache;

import java.util.List;

/**
 * 
 * 默认的二级缓存策略：读取时二级缓存中的数据会同步到一级缓存，移除和清空对所有缓存生效
 * 
 */
public class DefaultL2CacheStrategy<K, V> implements ICacheStrategy<K, V> {

	@Override
	public V doPut(List<ICache<K, V>> caches, K key, V value) {
		V prevValue = null;
		// A null value writes nothing and returns null; the returned previous value comes from the
		// second level only.
		if (value != null) {
			caches.get(0).put(key, value);
			prevValue = caches.get(1).put(key, value);
		}
		return prevValue;
	}

	@Override
	public V doGet(List<ICache<K, V>> caches, K key) {
		V value = caches.get(0).get(key);
		if (value != null) {
			// 从一级缓存获取数据
			return value;
		} else {
			value = caches.get(1).get(key);
			if (value != null) {
				// 从二级缓存获取数据返回，并同步到一级缓存
				caches.get(0).put(key, value);
				return value;
			}
		}
		return null;
	}

	@Override
	public V doRemove(List<ICache<K, V>> caches, K key) {
		V prevValue = null;
		for (ICache<K, V> cache : caches) {
			V v = cache.remove(key);
			// Keeps the first non-null removed value in list order, so level one's value wins when
			// both levels held the key.
			if (prevValue == null) {
				prevValue = v;
			}
		}
		return prevValue;
	}

	@Override
	public void doClear(List<ICache<K, V>> caches) {
		for (ICache<K, V> cache : caches) {
			cache.clear();
		}
	}

}
