/*
 * Logs through Android's Log under a prefixed tag: format appends each key/value pair as "
 * key=value" to the message, and findThrowable passes the first Throwable among the values as the
 * call's throwable, so its stack trace is printed.
 */
package com.taobao.aranger.log;

import android.util.Log;

/**
 * ARanger's log: a message followed by key/value pairs; a Throwable among the values is logged with
 * its stack trace.
 */
public class IPCLog {
    private static final String PREFIX = "ARanger.";

    private static String format(String msg, Object... kv) {
        StringBuilder sb = new StringBuilder(msg == null ? "" : msg);
        if (kv != null) {
            // Walks whole pairs only; an odd trailing element is dropped, e.g. ("a", 1, "b") gives
            // " a=1".
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(' ').append(kv[i]).append('=').append(kv[i + 1]);
            }
        }
        return sb.toString();
    }

    private static Throwable findThrowable(Object... kv) {
        if (kv != null) {
            for (Object o : kv) {
                // The first Throwable wins; when it sits in a pair it also shows in the text
                // through its toString.
                if (o instanceof Throwable) {
                    return (Throwable) o;
                }
            }
        }
        return null;
    }

    public static void d(String tag, String msg, Object... kv) {
        Log.d(PREFIX + tag, format(msg, kv), findThrowable(kv));
    }

    public static void i(String tag, String msg, Object... kv) {
        Log.i(PREFIX + tag, format(msg, kv), findThrowable(kv));
    }

    public static void w(String tag, String msg, Object... kv) {
        Log.w(PREFIX + tag, format(msg, kv), findThrowable(kv));
    }

    public static void e(String tag, String msg, Object... kv) {
        Log.e(PREFIX + tag, format(msg, kv), findThrowable(kv));
    }
}
