/*
 * Null-tolerant helpers for hashing, printing and comparing values, where deepEquals also compares
 * arrays by content.
 */
package com.alibaba.ailabs.iot.aisbase;

import java.util.Arrays;

public class ObjectUtils {
    /**
     * Hashes the varargs array by element, e.g. hash(a, b) is 31*(31+a.hashCode())+b.hashCode(),
     * with null elements counting 0; hash() with no arguments gives 1.
     */
    public static int hash(Object... valueList) {
        return Arrays.hashCode(valueList);
    }

    public static String safeToString(Object obj) {
        return null == obj ? "null" : obj.toString();
    }

    /**
     * Picks the Arrays comparison matching both arguments' array type; mixed types such as int[]
     * versus long[] fall to o1.equals, which for arrays is identity, so they differ. Two nulls are
     * equal, one null is not.
     */
    public static boolean deepEquals(Object o1, Object o2) {
        if (o1 != null && o2 != null) {
            if (o1 instanceof Object[] && o2 instanceof Object[]) {
                return Arrays.deepEquals((Object[]) o1, (Object[]) o2);
            } else if (o1 instanceof boolean[] && o2 instanceof boolean[]) {
                return Arrays.equals((boolean[]) o1, (boolean[]) o2);
            } else if (o1 instanceof byte[] && o2 instanceof byte[]) {
                return Arrays.equals((byte[]) o1, (byte[]) o2);
            } else if (o1 instanceof char[] && o2 instanceof char[]) {
                return Arrays.equals((char[]) o1, (char[]) o2);
            } else if (o1 instanceof double[] && o2 instanceof double[]) {
                return Arrays.equals((double[]) o1, (double[]) o2);
            } else if (o1 instanceof float[] && o2 instanceof float[]) {
                return Arrays.equals((float[]) o1, (float[]) o2);
            } else if (o1 instanceof int[] && o2 instanceof int[]) {
                return Arrays.equals((int[]) o1, (int[]) o2);
            } else if (o1 instanceof long[] && o2 instanceof long[]) {
                return Arrays.equals((long[]) o1, (long[]) o2);
            } else {
                return o1 instanceof short[] && o2 instanceof short[] ? Arrays.equals((short[]) o1, (short[]) o2) : o1.equals(o2);
            }
        } else {
            return o1 == o2;
        }
    }

    /**
     * Like deepEquals but without array handling, so two distinct arrays with equal contents
     * compare unequal.
     */
    public static boolean equalsSafe(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }
}
