package com.pelrilia.glasses.framework.inside.log.api;

import android.util.Log;

/**
 * Trace output of the inside log framework.
 */
public class TraceLogger {

    public void print(String tag, Throwable t) {
        Log.w(tag, t);
    }

    public void info(String tag, String message) {
        Log.i(tag, message);
    }
}
