package com.up91.common.android.helper;

import android.util.Log;

/**
 * Log wrapper: debug and info lines are written only after init(true); errors always are.
 */
public class L {

	private static boolean sDebug = false;

	public static void init(boolean debug) {
		sDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			// String.valueOf turns a null message into "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * Errors ignore the debug flag and are tagged with the class's simple name.
	 */
	public static void e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}
}
