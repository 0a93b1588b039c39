/*
 * Routes the downloader's log lines by level to a sink the host installs, and falls back to
 * android.util.Log until one is set. Each two-argument form passes a null throwable to its
 * three-argument form, which does the routing. With a sink set, a line is dropped unless the sink
 * reports its level enabled; the fallback passes every line on.
 */
package com.tencent.qqmusic.qzdownloader.module.base;

import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;

/**
 * The downloader's log front: writes to the Log set by setLog, or to android.util.Log while none is set.
 */
public class QDLog {
    /**
     * Volatile so a setLog on one thread is seen by loggers on others; null selects the
     * android.util.Log fallback.
     */
    private static volatile Log sLog;

    public static void setLog(Log log) {
        sLog = log;
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        // Read once into a local so a concurrent setLog(null) between the check and the call
        // cannot cause a NullPointerException.
        Log log = sLog;
        if (log == null) {
            android.util.Log.d(tag, msg, tr);
        } else if (log.isDebugEnabled()) {
            log.logDebug(tag, msg, tr);
        }
    }

    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.i(tag, msg, tr);
        } else if (log.isInfoEnabled()) {
            log.logInfo(tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.w(tag, msg, tr);
        } else if (log.isWarnEnabled()) {
            log.w(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log log = sLog;
        if (log == null) {
            android.util.Log.e(tag, msg, tr);
        } else if (log.isErrorEnabled()) {
            log.e(tag, msg, tr);
        }
    }
}
