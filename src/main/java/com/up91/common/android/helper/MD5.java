/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 upper-case hex characters.
 */
package com.up91.common.android.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as a hex string.
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String toMd5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking after the shift undoes sign extension: byte -1 (0xFF) shifts to -1,
				// masks to 15 and gives "F".
				sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
