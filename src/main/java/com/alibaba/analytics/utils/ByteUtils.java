package com.alibaba.analytics.utils;

import java.util.Arrays;

/**
 * Small byte-array helpers for the dictionary encoding.
 */
public class ByteUtils {

    /** The low 8 bits of value as a one-byte array. */
    public static byte[] intToOneByte(int value) {
        return new byte[]{(byte) (value & 0xff)};
    }

    /** A copy of length bytes of src starting at begin. */
    public static byte[] subBytes(byte[] src, int begin, int length) {
        return Arrays.copyOfRange(src, begin, begin + length);
    }
}
