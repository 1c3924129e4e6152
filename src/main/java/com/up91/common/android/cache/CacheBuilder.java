/*
 * A fluent builder collects a cache name and a disk directory, and create stacks a HashMap level
 * over a file-per-key level. The combined cache hands every put, get, remove and clear to the
 * strategy, which decides how each operation touches the two levels. The builder's fields are read
 * only inside create, so they must be set before it is called. Each create makes new levels, but
 * caches built with the same path and name share their files.
 */
package com.up91.common.android.cache;

import com.up91.common.android.io.ObjToDiskUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a named cache. DEFAULT_L2: memory first, then serialized files under diskPath/cacheName,
 * joined by DefaultL2CacheStrategy. Values must be Serializable to reach the disk level.
 */
public class CacheBuilder<K, V> {

	public enum CacheType {
		DEFAULT_L2
	}

	private String mCacheName;
	private String mDiskPath;
	private CacheType mType = CacheType.DEFAULT_L2;

	public CacheBuilder<K, V> setCacheName(String cacheName) {
		mCacheName = cacheName;
		return this;
	}

	public CacheBuilder<K, V> setDiskPath(String diskPath) {
		mDiskPath = diskPath;
		return this;
	}

	public CacheBuilder<K, V> setType(CacheType type) {
		mType = type;
		return this;
	}

	public ICache<K, V> create() {
		List<ICache<K, V>> caches = new ArrayList<ICache<K, V>>();
		// List order sets the level numbers the strategy sees: index 0 is memory and index 1 is
		// disk.
		caches.add(new MemoryCache<K, V>());
		caches.add(new DiskCache<K, V>(mDiskPath + File.separator + mCacheName));
		return new LevelCache<K, V>(caches, new DefaultL2CacheStrategy<K, V>());
	}

	/**
	 * Holds no logic of its own; each call passes the whole level list to the strategy.
	 */
	private static class LevelCache<K, V> implements ICache<K, V> {
		private final List<ICache<K, V>> mCaches;
		private final ICacheStrategy<K, V> mStrategy;

		LevelCache(List<ICache<K, V>> caches, ICacheStrategy<K, V> strategy) {
			mCaches = caches;
			mStrategy = strategy;
		}

		@Override
		public V put(K key, V value) {
			return mStrategy.doPut(mCaches, key, value);
		}

		@Override
		public V get(K key) {
			return mStrategy.doGet(mCaches, key);
		}

		@Override
		public V remove(K key) {
			return mStrategy.doRemove(mCaches, key);
		}

		@Override
		public void clear() {
			mStrategy.doClear(mCaches);
		}
	}

	private static class MemoryCache<K, V> implements ICache<K, V> {
		/**
		 * Unbounded: entries stay until they are removed or cleared.
		 */
		private final Map<K, V> mMap = new HashMap<K, V>();

		@Override
		public synchronized V put(K key, V value) {
			return mMap.put(key, value);
		}

		@Override
		public synchronized V get(K key) {
			return mMap.get(key);
		}

		@Override
		public synchronized V remove(K key) {
			return mMap.remove(key);
		}

		@Override
		public synchronized void clear() {
			mMap.clear();
		}
	}

	/**
	 * One file per key, named by key.toString().
	 */
	private static class DiskCache<K, V> implements ICache<K, V> {
		private final String mDir;

		DiskCache(String dir) {
			mDir = dir;
		}

		@Override
		public synchronized V put(K key, V value) {
			// Reads the old file first so that put can return the previous value as Map.put does,
			// which costs a disk read on each write.
			V prev = get(key);
			// A value that is not Serializable fails this cast with ClassCastException before
			// anything is written.
			ObjToDiskUtils.writeToFile((Serializable) value, mDir, key.toString());
			return prev;
		}

		@SuppressWarnings("unchecked")
		@Override
		public synchronized V get(K key) {
			// The cast to V is unchecked, so a file holding another type fails only where the
			// caller uses the value.
			return (V) ObjToDiskUtils.readFromFile(Object.class, mDir, key.toString());
		}

		@Override
		public synchronized V remove(K key) {
			V prev = get(key);
			// The key's toString is the file name, so two keys with equal toString share one file.
			new File(mDir, key.toString()).delete();
			return prev;
		}

		@Override
		public synchronized void clear() {
			// listFiles returns null when the directory does not exist, leaving nothing to clear;
			// only entries directly inside the directory are deleted.
			File[] files = new File(mDir).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}
}
