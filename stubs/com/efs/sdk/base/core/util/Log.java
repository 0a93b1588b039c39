// Stand-in for the efs reporting SDK's Log (not served by any registry).
package com.efs.sdk.base.core.util;

/**
 * Reporter logging on the Android log.
 */
public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }

    public static void error(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void logThrowable(String tag, Throwable throwable) {
        e(tag, "", throwable);
    }
}
