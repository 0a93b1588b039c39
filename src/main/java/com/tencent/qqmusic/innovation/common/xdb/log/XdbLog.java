/*
 * Static logging front end. It prefixes every tag with "Xdb@" and every message with the calling
 * thread's name in brackets, then hands both to an optional LogProxy. Debug and info lines are
 * dropped unless a proxy is set and logging is enabled, while error lines fall back to
 * android.util.Log. Trace timing is stored per thread, so startTrace and endTrace must run on the
 * same thread.
 */
package com.tencent.qqmusic.innovation.common.xdb.log;

import android.util.Log;

/**
 * 打印日志
 *
 * @hide
 */
public class XdbLog {

    private static final String TAG_PREFIX = "Xdb@";

    /**
     * Cached per thread, so a thread renamed after its first log keeps its old name in the prefix.
     */
    private static final ThreadLocal<String> threadTag = new ThreadLocal<>();

    private static LogProxy logProxy;

    /**
     * A single static flag shared by all threads; disable and enable switch it for every caller at
     * once.
     */
    private static boolean disabled = false;

    public static void debug(String tag, String msg) {
        tag = TAG_PREFIX + tag;
        msg = getThreadTag() + msg;

        // Debug has no fallback; without a proxy, or while disabled, the line is lost.
        if (logProxy != null && !disabled) {
            logProxy.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        tag = TAG_PREFIX + tag;
        msg = getThreadTag() + msg;

        // Errors are never dropped: with no proxy, or while disabled, they go straight to Log.e.
        if (logProxy != null && !disabled) {
            logProxy.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable e) {
        tag = TAG_PREFIX + tag;
        msg = getThreadTag() + msg;

        if (logProxy != null && !disabled) {
            logProxy.e(tag, msg, e);
        } else {
            Log.e(tag, msg, e);
        }
    }

    private static final ThreadLocal<Long> traceStart = new ThreadLocal<>();

    /**
     * Marks the start of a traced piece of work (a transaction) on this thread.
     */
    public static void startTrace() {
        traceStart.set(System.currentTimeMillis());
    }

    /**
     * Logs how long the work traced on this thread took since {@link #startTrace()}.
     */
    public static void endTrace() {
        Long start = traceStart.get();
        // Removed so that the next trace starts fresh; an endTrace without a matching startTrace
        // logs nothing. Example: start at 1000 ms and end at 1250 ms logs "cost 250ms" through
        // info, so nothing appears without a proxy.
        traceStart.remove();
        if (start != null) {
            info("Trace", "cost " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public static void enable() {
        disabled = false;
    }

    /**
     * 线程名前缀，每个线程缓存一次
     */
    private static String getThreadTag() {
        String tag = threadTag.get();
        if (tag == null) {
            tag = "[" + Thread.currentThread().getName() + "]";
            threadTag.set(tag);
        }
        return tag;
    }

    public static void info(String tag, String msg) {
        tag = TAG_PREFIX + tag;
        msg = getThreadTag() + msg;

        if (logProxy != null && !disabled) {
            logProxy.i(tag, msg);
        }
    }

    public static void disable() {
        disabled = true;
    }

    public static void setLogProxy(LogProxy logProxy) {
        XdbLog.logProxy = logProxy;
    }

    public interface LogProxy {
        void e(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg, Throwable e);

        void d(String tag, String msg);
    }

}
