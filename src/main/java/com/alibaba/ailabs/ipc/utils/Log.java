/*
 * Static wrappers over android.util.Log, one per level, that pass tag and message through
 * unchanged. errorWithThrowable also logs the throwable.
 */
package com.alibaba.ailabs.ipc.utils;

/**
 * Logging of the IPC layer, on android.util.Log.
 */
public class Log {

    public static void verbose(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
