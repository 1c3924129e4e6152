/*
 * Cache that stores each value as a Gson JSON string in a private SharedPreferences file named by
 * identifier, keyed by key.toString(). Values are written and read with the class given to the
 * constructor, so every get builds a new object.
 */
package com.up91.common.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 
 * 通过SharedPreferences实现的Cache
 * 
 */
public class SharedPrefCache<K, V> implements ICache<K, V> {

	SharedPreferences mSharedPref;
	
	Class<? extends V> cls;

	public SharedPrefCache(Context context, String identifier, Class<? extends V> cls) {
		mSharedPref = context.getSharedPreferences(identifier, Context.MODE_PRIVATE);
		this.cls = cls;
	}

	@Override
	public V put(K key, V value) {
		SharedPreferences.Editor editor = getEditor();
		String str = new Gson().toJson(value, cls);
		editor.putString(key.toString(), str);
		editor.commit();
		// Returns the value just stored, not the previous one.
		return value;
	}

	@Override
	public V get(K key) {
		// A missing key gives a null string, which fromJson turns into a null result.
		String value = mSharedPref.getString(key.toString(), null);
		return new Gson().fromJson(value, cls);
	}

	@Override
	public V remove(K key) {
		V value = this.get(key);
		SharedPreferences.Editor editor = getEditor();
		editor.remove(key.toString());
		// commit writes to disk synchronously on the calling thread.
		editor.commit();
		return value;
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = getEditor();
		editor.clear();
		editor.commit();
	}

	private SharedPreferences.Editor getEditor() {
		return mSharedPref.edit();
	}

}
