/*
 * Static helper that turns a null string into "" and leaves any other string as it is.
 */
package com.efs.qkop_platform_tracing.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static String nullToEmpty(
            final String text
    ) {
        return text == null ? "" : text;
    }
}
