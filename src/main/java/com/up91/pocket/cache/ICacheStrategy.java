/*
 * Declares a string-keyed cache contract: read, existence check, store a string body, remove by
 * key, remove without a key, and clear.
 */
package com.up91.pocket.cache;

/**
 * 缓存策略接口
 *
 */
public interface ICacheStrategy {

	public Object get(String key);
	
	public boolean has(String key);
	
	public void put(String key, String dataBody);
	
	public void remove(String key);
	
	public void remove();
	
	public void clear();
}
