package com.nd.k12.app.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateHp {

	/**
	 * The date as text in the pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getCurrentDate(Date date, String pattern) {
		// A new formatter each call, as SimpleDateFormat is not thread-safe; it uses the default
		// locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}
}
