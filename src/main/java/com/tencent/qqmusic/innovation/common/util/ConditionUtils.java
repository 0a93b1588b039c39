package com.tencent.qqmusic.innovation.common.util;

public class ConditionUtils {

    public static boolean isOneOf(int value, int... candidates) {
        for (int candidate : candidates) {
            if (candidate == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsAny(int value, int... candidates) {
        return isOneOf(value, candidates);
    }
}
