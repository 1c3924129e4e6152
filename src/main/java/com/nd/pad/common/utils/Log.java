package com.nd.pad.common.utils;

/**
 * Log front of the pad library; a null message is logged as "null".
 */
public class Log {

	public static void e(String tag, String msg) {
		// android.util.Log.e throws on a null message, hence String.valueOf.
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
