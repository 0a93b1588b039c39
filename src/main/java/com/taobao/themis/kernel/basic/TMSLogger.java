/*
 * Debug and error lines go to Log.d and Log.e, and the three-argument form adds a throwable's
 * stack trace. String.valueOf logs a null message as "null".
 */
package com.taobao.themis.kernel.basic;

import android.util.Log;

/** The container's log, on android.util.Log under a "Themis/" tag. */
public final class TMSLogger {
    private TMSLogger() {
    }

    public static void debug(String tag, String msg) {
        Log.d("Themis/" + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("Themis/" + tag, String.valueOf(msg));
    }

    public static void c(String tag, String msg, Throwable t) {
        Log.e("Themis/" + tag, String.valueOf(msg), t);
    }
}
