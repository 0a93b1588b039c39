package com.taobao.aranger.utils;

/**
 * Conversions between boxed and primitive arrays.
 */
public class ConvertAndCopyUtils {

    /** Null stays null; null elements become 0. */
    public static long[] toPrimitive(Long[] array) {
        if (array == null) {
            return null;
        }
        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i] == null ? 0L : array[i];
        }
        return result;
    }
}
