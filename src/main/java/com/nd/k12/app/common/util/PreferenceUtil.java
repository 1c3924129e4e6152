package com.nd.k12.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings in the app's default preferences: reader font and brightness, subject menu, download
 * warnings.
 */
public class PreferenceUtil {

	/** Warn before a large download without wifi. */
	public static final boolean DEFAULT_NOTIFY_LARGE_FILE_WITHOUT_WIFI = true;
	/** Size in MB from which a download without wifi asks first. */
	public static final float DEFAULT_GPRS_DOWNLOAD_MAXSIZE = 5f;

	/**
	 * The same default file as SharedPreferencesUtil, so keys of both classes share one namespace.
	 */
	private static SharedPreferences sp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/**
	 * Reading a key stored with another type throws ClassCastException.
	 */
	public static float getFloat(Context context, String key, float defValue) {
		return sp(context).getFloat(key, defValue);
	}

	public static void putFloat(Context context, String key, float value) {
		// commit writes to disk on the calling thread before returning.
		sp(context).edit().putFloat(key, value).commit();
	}

	public static int getInteger(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void putInteger(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}
}
