package com.youku.arch.solid.log;

import android.util.Log;

/**
 * Solid's log: a() for information, b() for errors.
 */
public final class SLog {

    private SLog() {
    }

    public static void a(String tag, String msg) {
        Log.i("Solid." + tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e("Solid." + tag, msg);
    }
}
