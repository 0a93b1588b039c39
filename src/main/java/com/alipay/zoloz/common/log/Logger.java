/*
 * Routes the level calls v, d, i, w and e to the subclass's primitive writers, using
 * android.util.Log level constants. A call is written only when the set level is at or below the
 * call's level, and a filtered call returns 0 without writing. The throwable forms put the
 * message, if there is one, above the stack trace built by the subclass, then call warn or error.
 */
package com.alipay.zoloz.common.log;

import android.util.Log;

/**
 * Log target of ComLog: subclasses write the primitive calls; this class filters by level and
 * shapes messages with throwables.
 */
public abstract class Logger {
    /**
     * Defaults to VERBOSE, so every level is written until setLogLevel raises it. For example, at
     * WARN, i and d return 0, while w and e still write.
     */
    private int logLevel = Log.VERBOSE;

    public abstract int verbose(String tag, String msg);

    public abstract int debug(String tag, String msg);

    public abstract int info(String tag, String msg);

    public abstract int warn(String tag, String msg);

    public abstract int error(String tag, String msg);

    protected abstract String getStackTraceString(Throwable e);

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * A null message gives the stack trace alone, with no leading blank line.
     */
    private String withTrace(String msg, Throwable e) {
        return (msg == null ? "" : msg + "\n") + getStackTraceString(e);
    }

    public int v(String tag, String msg) {
        return logLevel <= Log.VERBOSE ? verbose(tag, msg) : 0;
    }

    public int d(String tag, String msg) {
        return logLevel <= Log.DEBUG ? debug(tag, msg) : 0;
    }

    public int i(String tag, String msg) {
        return logLevel <= Log.INFO ? info(tag, msg) : 0;
    }

    public int w(String tag, String msg) {
        return logLevel <= Log.WARN ? warn(tag, msg) : 0;
    }

    public int w(String tag, Throwable e) {
        return w(tag, null, e);
    }

    public int w(String tag, String msg, Throwable e) {
        return logLevel <= Log.WARN ? warn(tag, withTrace(msg, e)) : 0;
    }

    public int e(String tag, String msg) {
        return logLevel <= Log.ERROR ? error(tag, msg) : 0;
    }

    public int e(String tag, Throwable e) {
        return e(tag, null, e);
    }

    public int e(String tag, String msg, Throwable e) {
        return logLevel <= Log.ERROR ? error(tag, withTrace(msg, e)) : 0;
    }
}
