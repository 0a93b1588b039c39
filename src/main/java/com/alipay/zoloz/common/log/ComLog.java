/*
 * Provides a static logging facade that forwards every call to one replaceable Logger instance. A
 * message is tagged either with the global tag alone or with the global tag, an underscore and a
 * caller-given suffix. The default target writes through android.util.Log; setLogger swaps the
 * target and setLogTag changes the tag for all later calls. Getting and setting the level pass
 * through to the target, and INFO is reported when no target is set.
 */
package com.alipay.zoloz.common.log;

import android.util.Log;

public class ComLog {
    public final static String DIAGNOSE= "diagnose";
    private static String TAG = "ComLog";
    /**
     * Built once from the initial TAG; setLogTag rebuilds it, so the two always change together.
     * With the default tag, the suffix "Net" gives "ComLog_Net".
     */
    private static String TAG_PREFIX = TAG + "_";

    /**
     * Every logging method dereferences this field, so the level methods below are the only ones
     * that check it for null.
     */
    private static Logger sTargetLogger = new AndroidLogger();

    public static void d(String msg) {
        sTargetLogger.d(TAG, msg);
    }

    public static void e(String msg) {
        sTargetLogger.e(TAG, msg);
    }

    public static void i(String msg) {
        sTargetLogger.i(TAG, msg);
    }

    public static void v(String msg) {
        sTargetLogger.v(TAG, msg);
    }

    public static void w(String msg) {
        sTargetLogger.w(TAG, msg);
    }

    /**
     * The tagged overloads append the caller's tag to the prefix and never use it alone.
     */
    public static void d(String tag, String msg) {
        sTargetLogger.d(TAG_PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        sTargetLogger.e(TAG_PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        sTargetLogger.i(TAG_PREFIX + tag, msg);
    }

    public static void v(String tag, String msg) {
        sTargetLogger.v(TAG_PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        sTargetLogger.w(TAG_PREFIX + tag, msg);
    }

    public static void e(Throwable e) {
        sTargetLogger.e(TAG, e);
    }

    public static void w(Throwable e) {
        sTargetLogger.w(TAG, e);
    }

    public static void e(String tag, Throwable e) {
        sTargetLogger.e(TAG_PREFIX + tag, e);
    }

    public static void w(String tag, Throwable e) {
        sTargetLogger.w(TAG_PREFIX + tag, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        sTargetLogger.e(TAG_PREFIX + tag, msg, e);
    }

    public static void w(String tag, String msg, Throwable e) {
        sTargetLogger.w(TAG_PREFIX + tag, msg, e);
    }

    private ComLog() {

    }

    public static int getLogLevel() {
        if (sTargetLogger != null) {
            return sTargetLogger.getLogLevel();
        } else {
            return Log.INFO;
        }
    }

    public static void setLogLevel(int logLevel) {
        if (sTargetLogger != null) {
            sTargetLogger.setLogLevel(logLevel);
        }
    }

    /**
     * Both static fields are rewritten, and each later call from any thread picks up the new
     * values.
     */
    public static void setLogTag(String tag) {
        TAG = tag;
        TAG_PREFIX = TAG + "_";
    }

    public static void setLogger(Logger targetLog) {
        sTargetLogger = targetLog;
    }


    /**
     * Maps each level hook to the matching android.util.Log call and returns that call's result.
     * Stack traces are formatted with Log.getStackTraceString.
     */
    private static final class AndroidLogger extends Logger {

        @Override
        public int debug(String tag, String msg) {
            return Log.d(tag, msg);
        }

        @Override
        public int error(String tag, String msg) {
            return Log.e(tag, msg);
        }

        @Override
        protected String getStackTraceString(Throwable e) {
            return Log.getStackTraceString(e);
        }

        @Override
        public int info(String tag, String msg) {
            return Log.i(tag, msg);
        }

        @Override
        public int verbose(String tag, String msg) {
            return Log.v(tag, msg);
        }

        @Override
        public int warn(String tag, String msg) {
            return Log.w(tag, msg);
        }
    }
}
