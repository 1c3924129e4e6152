/*
 * Wraps one named, app-private SharedPreferences file per instance, with static factories fixing
 * the file name for each kind of stored data. Every write opens a new editor and commits it. Every
 * read returns a fixed default when the key is missing: false, null, 0 or 0L. update merges a map
 * into another wrapper, writing only keys that are new or whose string value differs.
 */
package com.up91.pocket.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SharedPreferencesUtil {

	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	private SharedPreferencesUtil(Context context, String spKey) {
		this.context = context;
		this.sp = this.context.getSharedPreferences(spKey, Context.MODE_PRIVATE);
		this.editor = sp.edit();
	}

	public static SharedPreferencesUtil getUserInfoSp(Context context) {
		return new SharedPreferencesUtil(context, "userInfo");
	}

	public static SharedPreferencesUtil getHistoryUserInfoSp(Context context) {
		return new SharedPreferencesUtil(context, "historyUserInfo");
	}

	/*系统全局配置*/
	public static SharedPreferencesUtil getSyscfgSp(Context context) {
		return new SharedPreferencesUtil(context, "syscfg");
	}

	/*用户个人信息*/
	public static SharedPreferencesUtil getUserMsgSp(Context context) {
		return new SharedPreferencesUtil(context, "userMsg");
	}

	/*资源模块价格列表*/
	public static SharedPreferencesUtil getResourceSp(Context context) {
		return new SharedPreferencesUtil(context, "ModuleId_CostGold");
	}

	/**
	 * @param context
	 * @param userId
	 * @return
	 * 背包是否为非第一次访问
	 */
	public static SharedPreferencesUtil getNotFirstInBagSp(Context context,
			long userId) {
		// userId only guards against 0 and does not enter the file name, so all users share the
		// same first_in_bag file.
		if (0L == userId) {
			throw new IllegalArgumentException("userId should not be null");
		}
		return new SharedPreferencesUtil(context, "first_in_bag");
	}

	/**
	 * @param context
	 * @param spKey
	 * @return
	 * 按指定名称获取存储
	 */
	public static SharedPreferencesUtil getLastInfoSp(Context context,
			String spKey) {
		return new SharedPreferencesUtil(context, spKey);
	}

	public void putBooleanValue(String key, boolean value) {
		editor = sp.edit();
		editor.putBoolean(key, value);
		// commit blocks until the change is written, so callers on the main thread pay for the
		// disk write.
		editor.commit();
	}

	public void putValue(String key, String value) {
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void putIntValue(String key, int value) {
		editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void putLongValue(String key, long value) {
		editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public String getValue(String key) {
		return sp.getString(key, null);
	}

	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public long getLong(String key) {
		return sp.getLong(key, 0L);
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void remove(String key) {
		editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	public void clear() {
		editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Works on spu, not on this instance, and turns keys and values into strings. For example,
	 * with stored a="1", an entry a=1 writes nothing while a=2 overwrites it.
	 */
	public void update(SharedPreferencesUtil spu, Map params) {
		for (Iterator iterator = params.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			if (spu.contains(key)) {
				if (!value.equals(spu.getValue(key))) {
					// Each changed entry is committed separately.
					spu.putValue(key, value);
				}
			} else {
				spu.putValue(key, value);
			}
		}
	}
}
