/*
 * Routes reporter log calls to android.util.Log: d and i print only while DebugBridge reports
 * debug or logging on, while both w and e overloads always print. Each message goes through
 * String.valueOf, so a null message prints as "null".
 */
package com.efs.sdk.qkop_platform_base.core.util;

/**
 * Reporter logging: goes to the Android log while logging or debug is on (see DebugBridge).
 */
public class Log {
    /**
     * Either switch alone turns d and i on.
     */
    private static boolean enabled() {
        return DebugBridge.isDebug() || DebugBridge.isLogEnabled();
    }

    public static void d(String tag, String message) {
        if (enabled()) android.util.Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        if (enabled()) android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, String.valueOf(message), throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
