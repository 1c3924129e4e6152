/*
 * Holds a null-or-empty test and an MD5 hex digest helper.
 */
package com.nd.utilities.language;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers of the frameworks.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * MD5 of the bytes as 32 lowercase hex digits.
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first, and masking with 0xf drops the
				// sign bits, so the byte 0xA5 gives 'a' then '5'.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
