/*
 * Writes SDK log lines to android.util.Log. Each level method joins its arguments into one message
 * through join, and printLongLog splits a long string into pieces of MAX_LEN characters, which it
 * logs in order at info level.
 */
package com.alipay.util;

/** Local log of the pay SDK (android.util.Log); arguments are joined, a Throwable adds its stack. */
public class LocalLogUtils {
    private static final int MAX_LEN = 3000;

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (p instanceof Throwable) {
                // A Throwable argument adds its full stack trace on a new line, not its toString.
                // Other values, null included, go through StringBuilder.append, so a null prints
                // "null".
                sb.append('\n').append(android.util.Log.getStackTraceString((Throwable) p));
            } else {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... msg) {
        android.util.Log.d(tag, join(msg));
    }

    public static void d(String tag, Object... msg) {
        android.util.Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        android.util.Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        android.util.Log.w(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        android.util.Log.e(tag, join(msg));
    }

    /** Logs a long message in pieces that logcat does not cut. */
    public static void printLongLog(String tag, String msg) {
        if (msg == null) {
            android.util.Log.i(tag, "null");
            return;
        }
        // A 7000-character message logs characters 0-2999, then 3000-5999, then 6000-6999. An
        // empty message logs nothing.
        for (int start = 0; start < msg.length(); start += MAX_LEN) {
            android.util.Log.i(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LEN)));
        }
    }
}
