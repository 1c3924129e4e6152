package com.up91.pocket.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates as the server sends them ("/Date(1329747484987+0800)/") or as plain
 * "yyyy-MM-dd HH:mm:ss" text.
 */
public class DateUtil {

	/**
	 * Same pattern as biz.convert.DateDeserializer: group 1 is the milliseconds, the offset is
	 * ignored.
	 */
	private static final Pattern MS_DATE = Pattern.compile("^\\s*\\\\?/Date\\((-?\\d+)([+-]\\d+)?\\)\\\\?/\\s*$");

	/**
	 * Today as "yyyy-MM-dd", so two days compare as strings.
	 */
	public static String getStringDateShort() {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * "/Date(ms+0800)/" or "yyyy-MM-dd HH:mm:ss" to a Date; null for blank or other text.
	 */
	public static Date strToDateLong(String strDate) {
		if (StringUtil.isBlank(strDate)) {
			return null;
		}
		Matcher m = MS_DATE.matcher(strDate);
		if (m.matches()) {
			// The offset group is dropped because the milliseconds already count from the epoch.
			// For example, 1329747484987 is the same instant whatever offset follows it.
			return new Date(Long.parseLong(m.group(1)));
		}
		// The ParsePosition form returns null on a mismatch instead of throwing. Text after the
		// seconds is ignored.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate.trim(), new ParsePosition(0));
	}

	public static Date parseDateToDate(String strDate) {
		return strToDateLong(strDate);
	}

	/**
	 * Milliseconds of the date, 0 when the text holds none.
	 */
	public static long parseDateToLongTime(String strDate) {
		Date date = strToDateLong(strDate);
		return date == null ? 0 : date.getTime();
	}
}
