package com.nd.k12.app.common.util;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class AppHelper {

	/**
	 * The installed versionCode (0 when it can't be read).
	 */
	public static int getVersionCode(Context context) {
		// Delegates, so both classes always report the same number.
		return ApkHp.getVersionCode(context);
	}
}
