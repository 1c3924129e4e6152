/*
 * Configuration store that merges the maps of several Conf sources into one table and reads typed
 * values from it. init must run before any getter, or the table is null. On a duplicate key, a
 * later source overrides an earlier one. Getters return a default when the key is missing or holds
 * a value of another type, and only the type mismatch logs a warning.
 */
package com.up91.common.android.conf;

import android.util.Log;

import java.util.HashMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 配置管理器
 * 
 */
public class ConfMan {

	protected static final String LOG_PATTERN = "Key %s expected %s but value was a %s. The default value %s was returned.";
	private static final String LOG_TAG = "ConfMan";

	private HashMap<String, Object> mConfTable;

	public void init(Conf... confs) {
		mConfTable = new HashMap<String, Object>();
		if (!ArrayUtils.isEmpty(confs)) {
			for (Conf conf : confs) {
				mConfTable.putAll(conf.getConfContent());
			}
		}
	}
	
	public <T> T getPrimitive(String key, Class<T> cls, T defaultValue) {
		Object o = mConfTable.get(key);
		if (o != null) {
			try {
				// cast needs the exact boxed type: an Integer stored under a key that is read with
				// getLong fails, giving 0 and a warning.
				defaultValue = cls.cast(o);
			} catch (ClassCastException e) {
				typeWarning(key, o, cls.getName(), defaultValue, e);
			}
		}
		return defaultValue;
	}

	public int getInt(String key) {
		return getPrimitive(key, Integer.class, 0).intValue();
	}

	public long getLong(String key) {
		return getPrimitive(key, Long.class, 0l).longValue();
	}

	public double getDouble(String key) {
		return getPrimitive(key, Double.class, 0d).doubleValue();
	}

	public String getString(String key) {
		// Unlike the numeric and boolean getters, a missing string yields null.
		return getPrimitive(key, String.class, null);
	}

	public boolean getBoolean(String key) {
		return getPrimitive(key, Boolean.class, false).booleanValue();
	}

	private void typeWarning(String key, Object value, String className, Object defaultValue, ClassCastException e) {
		Log.w(LOG_TAG, String.format(LOG_PATTERN, key, className, value.getClass().getName(), defaultValue == null ? "<null>" : defaultValue));
		Log.w(LOG_TAG, "Attempt to cast generated internal exception:", e);
	}

}
