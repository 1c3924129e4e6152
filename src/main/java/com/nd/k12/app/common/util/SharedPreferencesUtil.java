package com.nd.k12.app.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The program's stored values (account tokens, user, preloading flags) in the app's default
 * preferences; a missing string reads as null.
 */
public class SharedPreferencesUtil {

	public static String getValue(Context context, String key) {
		// Same default file as PreferenceUtil.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void setValue(Context context, String key, String value) {
		// A null value removes the key; commit blocks until written.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
