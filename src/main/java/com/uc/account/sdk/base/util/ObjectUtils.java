/*
 * Null-tolerant helpers for comparing, testing equality of and turning into strings arbitrary
 * objects, plus element-by-element copies between boxed and primitive int and long arrays. The
 * class holds no state and cannot be instantiated.
 */
package com.uc.account.sdk.base.util;

public class ObjectUtils {
    private ObjectUtils() {
        // Throwing here also blocks instantiation through reflection, not only ordinary
        // construction.
        throw new AssertionError();
    }

    public static <V> int compare(V first, V second) {
        // Null sorts before any non-null value and two nulls compare equal; otherwise first must
        // be Comparable or a ClassCastException follows. Example: compare(null, 5) gives -1 and
        // compare(5, null) gives 1.
        return first == null ? (second == null ? 0 : -1) : (second == null ? 1 : ((Comparable) first).compareTo(second));
    }

    public static boolean isEquals(Object first, Object second) {
        return first == second ?
                true :
                (first == null ? second == null : first.equals(second));
    }

    public static String nullStrToEmpty(Object value) {
        return value == null ? "" : (value instanceof String ? (String) value : value.toString());
    }

    /**
     * 目前支持Integer[] , Long[] 与基本类型数组互转
     */
    public static int[] transformIntArray(Integer[] src) {
        int[] targetArray = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            // Each element is unboxed, so a null in src throws NullPointerException; the same
            // holds for transformLongArray(Long[]).
            targetArray[i] = src[i];
        }
        return targetArray;
    }

    public static Integer[] transformIntArray(int[] src) {
        Integer[] targetArray = new Integer[src.length];
        for (int i = 0; i < src.length; i++) {
            targetArray[i] = src[i];
        }
        return targetArray;
    }

    public static long[] transformLongArray(Long[] src) {
        long[] targetArray = new long[src.length];
        for (int i = 0; i < src.length; i++) {
            targetArray[i] = src[i];
        }
        return targetArray;
    }

    public static  Long[] transformLongArray(long[] src) {
        Long[] targetArray = new Long[src.length];
        for (int i = 0; i < src.length; i++) {
            targetArray[i] = src[i];
        }
        return targetArray;
    }

}
