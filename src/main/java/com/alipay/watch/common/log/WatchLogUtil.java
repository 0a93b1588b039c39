/*
 * Writes a throwable's stack trace as a warning, or a message as info, to android.util.Log. A null
 * message is logged as "null".
 */
package com.alipay.watch.common.log;

/** Log of the watch/glasses common layer. */
public class WatchLogUtil {
    public static void print(String tag, Throwable tr) {
        android.util.Log.w(tag, android.util.Log.getStackTraceString(tr));
    }

    public static void print(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
