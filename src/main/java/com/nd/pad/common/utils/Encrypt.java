package com.nd.pad.common.utils;

import com.nd.utilities.language.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * Digests used for cache keys.
 */
public class Encrypt {

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits.
	 */
	public static String md5(String s) {
		// A fixed charset keeps the key independent of the platform default.
		return StringUtils.getMD5(s.getBytes(StandardCharsets.UTF_8));
	}
}
