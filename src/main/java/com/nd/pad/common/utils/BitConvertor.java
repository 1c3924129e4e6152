package com.nd.pad.common.utils;

/**
 * Numbers to and from big-endian bytes.
 */
public class BitConvertor {

	public static byte[] intToByteArray(int value) {
		// Big-endian: 0x01020304 gives {1, 2, 3, 4}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytesToInt(byte[] b) {
		// & 0xff stops sign extension: {0xFF, 0xFF, 0xFF, 0xFE} reads back as -2.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static byte[] shortToByteArray(short value) {
		return new byte[] { (byte) (value >>> 8), (byte) value };
	}

	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	/**
	 * Copies len bytes of src, starting at srcPos, to the start of dest.
	 */
	public static void copyBytes(byte[] src, byte[] dest, int srcPos, int len) {
		// dest must hold len bytes; its bytes after len are kept.
		System.arraycopy(src, srcPos, dest, 0, len);
	}
}
