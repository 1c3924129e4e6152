package com.nd.utilities.logger;

import android.util.Log;

/**
 * Static log front of the frameworks: the calling class's simple name is the tag.
 */
public class Logger {

	public static void i(Class<?> cls, String msg) {
		// String.valueOf logs a null message as "null".
		Log.i(tag(cls), String.valueOf(msg));
	}

	public static void d(Class<?> cls, String msg) {
		Log.d(tag(cls), String.valueOf(msg));
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(tag(cls), String.valueOf(msg));
	}

	private static String tag(Class<?> cls) {
		if (cls == null) {
			return "Logger";
		}
		String name = cls.getSimpleName();
		// Anonymous classes have an empty simple name, so the full name such as "Foo$1" is used.
		return name.length() == 0 ? cls.getName() : name;
	}
}
