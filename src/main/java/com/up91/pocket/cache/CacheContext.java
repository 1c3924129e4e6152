/*
 * Two-level string-keyed cache: an in-memory Hashtable ("HighCache") sits over a FileStorage that
 * holds raw JSON bodies under the same key. Writes store the body to file first and then the
 * converted object in memory. Reads try memory first, then fall back to the file and convert it
 * through the given IJsonConvert, optionally promoting the result into memory. A single lazily
 * created instance is shared through getInstance.
 */
package com.up91.pocket.cache;

import android.util.Log;

import com.up91.pocket.biz.convert.IJsonConvert;
import com.up91.pocket.exception.ClientException;
import com.up91.pocket.model.Result;

import java.util.Hashtable;

public class CacheContext {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CacheContext instance = null;

	/**
	 * Hashtable rejects null keys and values, which is why every insert here first checks the
	 * value for null.
	 */
	private Hashtable<String, Object> cacheMap;

	private FileStorage fileCache;

	private CacheContext() {
		cacheMap = new Hashtable<String, Object>();
		fileCache = new FileStorage();
	}

	public static CacheContext getInstance() {
		if (instance == null) {
			instance = new CacheContext();
		}
		return instance;
	}

	/**
	 * 指定File缓存
	 * 
	 * @param key
	 * @param data
	 */
	public void set(String key, String data) {
		fileCache.put(key, data);
	}

	/**
	 * 指定HighCache缓存
	 * 
	 * @param key
	 * @param value
	 */
	public void set(String key, Object value) {
		if (value != null) {
			cacheMap.put(key, value);
		}
	}

	/**
	 * 先File（转换），再HighCache
	 * 
	 * @param key
	 * @param dataBody
	 * @param converter
	 * @throws ClientException
	 */
	public void set(String key, String dataBody, IJsonConvert converter)
			throws ClientException {
		// The raw body reaches the file before conversion, so it stays stored even if convert then
		// throws.
		autoSetCache(key, dataBody);
		if (dataBody == null || "".equals(dataBody) || converter == null) {
			return;
		}

		Object value = converter.convert(dataBody);
		if (value != null) {
			cacheMap.put(key, value);
		}
	}

	/**
	 * 先File，再HighCache
	 * 
	 * @param key
	 * @param dataBody
	 * @param value
	 */
	public void set(String key, String dataBody, Object value) {
		// A Result is cached only when its resCode is 1; for example, an error Result with code 0
		// writes nothing to either layer. Non-Result values always reach the file step and enter
		// memory only when non-null.
		if ((value instanceof Result && ((Result<?>) value).getResCode() == 1)
				|| !(value instanceof Result)) {
			autoSetCache(key, dataBody);
			if (value != null) {
				cacheMap.put(key, value);
			}
		}
	}

	/**
	 * 指定获取File缓存
	 * 
	 * @param key
	 * @return
	 */
	public String get(String key) {
		return fileCache.get(key);
	}

	/**
	 * File转换后，再（是否能移到HighCache）High缓存
	 * 
	 * @param key
	 * @param isMove2HighCache
	 * @param converter
	 * @return
	 * @throws ClientException
	 */
	public Object get(String key, boolean isMove2HighCache,
			IJsonConvert converter) throws ClientException {
		Object o = null;
		// A memory hit returns without touching the file. Otherwise FileStorage returns null for a
		// missing or expired file.
		if (cacheMap.containsKey(key) && cacheMap.get(key) != null) {
			o = cacheMap.get(key);
		} else {
			String jsonData = fileCache.get(key);
			if (jsonData == null || "".equals(jsonData) || converter == null) {
				return null;
			}
			o = converter.convert(jsonData);
			// Without promotion, every call re-reads and re-converts the file.
			if (isMove2HighCache) {
				setHighCache(key, o);
			}
		}
		return o;
	}

	private void setHighCache(String key, Object value) {
		if (value != null) {
			cacheMap.put(key, value);
		}
	}

	private void autoSetCache(String key, String dataBody) {
		// Null or empty bodies are not written, so earlier file content for the key is left in
		// place.
		if (dataBody == null || "".equals(dataBody)) {
			return;
		}
		fileCache.put(key, dataBody);
	}

	/**
	 * Clears only the memory entry; the file survives and a later get can reload it.
	 */
	public void remove(String key) {
		remove(key, false);
	}
	
	/**
	 * 如果是false的话,只清除HighCache
	 * 
	 * @param key
	 * @param isRemoveFile
	 */
	public void remove(String key, boolean isRemoveFile) {
		Log.i("remove", "remove");
		cacheMap.remove(key);
		if (isRemoveFile)
			fileCache.remove(key);
	}
}
