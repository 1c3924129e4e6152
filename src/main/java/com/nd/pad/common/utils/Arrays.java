package com.nd.pad.common.utils;

import com.nd.smart.commons.util.helper.ArrayUtil;

/**
 * Byte-array helpers of the pad cache.
 */
public class Arrays {

	/**
	 * The arrays joined in argument order.
	 */
	public static byte[] merge(byte[] first, byte[]... rest) {
		return ArrayUtil.merge(first, rest);
	}

	/**
	 * Bytes from index from up to, not including, index to (as java.util.Arrays).
	 */
	public static byte[] copyOfRange(byte[] original, int from, int to) {
		// Indices past the end of original pad with zeros; from > to throws
		// IllegalArgumentException.
		return java.util.Arrays.copyOfRange(original, from, to);
	}
}
