package com.nd.utilities.language;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed reads from a parsed JSON map: a missing key, a null value or a value that does not convert
 * gives the default.
 */
public class MapHelper {

	public static String getStringValueByKey(Map<String, Object> map, String key, String defaultValue) {
		Object value = map == null ? null : map.get(key);
		// Non-string values use toString(), so a number 3 gives "3".
		return value == null ? defaultValue : value.toString();
	}

	public static int getIntValueByKey(Map<String, Object> map, String key, int defaultValue) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			// Truncates toward zero: 3.9 gives 3. A Long beyond int range wraps.
			return ((Number) value).intValue();
		}
		try {
			// Parsed as double so "3.9" gives 3 and "1e3" gives 1000. Out-of-range text clamps to
			// the int limits.
			return value == null ? defaultValue : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long getLongValueByKey(Map<String, Object> map, String key, long defaultValue) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			// Unlike getIntValueByKey, "3.9" fails Long.parseLong and gives the default.
			return value == null ? defaultValue : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The list under the key; a missing or non-list value gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static List<Object> getListByKey(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof List) {
			// This is the list stored in the map, so changes show in the map. The empty list
			// returned otherwise is a new one, and adding to it does not change the map.
			return (List<Object>) value;
		}
		return new ArrayList<Object>();
	}
}
