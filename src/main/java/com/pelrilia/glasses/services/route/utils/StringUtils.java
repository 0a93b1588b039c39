package com.pelrilia.glasses.services.route.utils;

/** String checks of the service route layer. */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
