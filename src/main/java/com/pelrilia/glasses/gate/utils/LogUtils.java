/*
 * Thin static wrappers over android.util.Log that turn a null message into the text "null".
 */
package com.pelrilia.glasses.gate.utils;

/** Log of the glasses gate layer (android.util.Log). */
public class LogUtils {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        // The message is built with String.format, so the pattern "code=%d" with 3 logs "code=3",
        // while arguments that don't fit the pattern throw.
        android.util.Log.e(tag, String.format(format, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
