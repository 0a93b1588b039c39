/*
 * Tests whether a value equals any of several candidates. check and the int form of equalsAny are
 * other names for isOneOf, and an empty candidate list gives false.
 */
package com.tencent.qqmusic.module.common.flow;

import java.util.Collection;

/** Membership tests for plain values. */
public final class ConditionUtils {
    private ConditionUtils() {
    }

    public static boolean isOneOf(int value, int... candidates) {
        for (int c : candidates) {
            if (c == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean check(int value, int... candidates) {
        return isOneOf(value, candidates);
    }

    public static boolean equalsAny(int value, int... candidates) {
        return isOneOf(value, candidates);
    }

    public static boolean equalsAny(Object value, Object... candidates) {
        for (Object c : candidates) {
            // A null candidate matches only a null value. Otherwise the candidate's equals
            // decides, so the value itself may be null.
            if (c == null ? value == null : c.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isIn(T value, Collection<T> candidates) {
        // A null collection answers false instead of throwing.
        return candidates != null && candidates.contains(value);
    }
}
