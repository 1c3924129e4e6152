/*
 * Concatenates arrays into one new array, with one overload for byte arrays and a generic one for
 * object arrays. Each sums the lengths, allocates once, then copies the pieces in argument order.
 */
package com.nd.smart.commons.util.helper;

import java.util.Arrays;

public class ArrayUtil {

    public static byte[] merge(byte[] first, byte[]... rest) {
        // With no further arrays, the first array itself is returned rather than a copy, so writes
        // to the result also change the caller's array.
        if (rest.length == 0) {
            return first;
        }
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int offset = first.length;
        System.arraycopy(first, 0, result, 0, offset);
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    public static <T> T[] merge(T[] first, T[]... rest) {
        if (rest.length == 0) {
            return first;
        }
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // copyOf keeps the runtime component type of the first array
        T[] result = Arrays.copyOf(first, totalLength);
        // The offset is where the next array starts; e.g. lengths 2 and 3 put the second array at
        // index 2, giving length 5.
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

}
