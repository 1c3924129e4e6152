package com.up91.pocket.util;

import org.apache.commons.lang3.StringUtils;

/**
 * The program's StringUtil plus the blank/empty checks the older classes use (commons-lang3
 * semantics: blank = null, empty or whitespace only).
 */
public class StringUtil extends com.nd.k12.app.common.util.StringUtil {

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}

	/**
	 * Blank counts whitespace too, so " " is blank but not empty.
	 */
	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	/**
	 * Null-safe: false when either argument is null, true when both are.
	 */
	public static boolean startsWith(String str, String prefix) {
		return StringUtils.startsWith(str, prefix);
	}
}
