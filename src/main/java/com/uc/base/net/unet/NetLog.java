package com.uc.base.net.unet;

import android.util.Log;

/**
 * Log of the unet network layer: messages are String.format patterns with their arguments.
 */
public class NetLog {

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
