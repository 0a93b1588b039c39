/*
 * Null counts as blank, and so does any sequence made only of whitespace characters, including the
 * empty one. isNotBlank is the negation.
 */
package com.pelrilia.glasses.smart.utils;

/** String checks of the smart scenes. */
public class StringUtils {
    public static boolean isBlank(CharSequence s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }
}
