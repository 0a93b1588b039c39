/*
 * Static logging facade that forwards every call to one replaceable Logger, which by default is
 * AndroidLogger writing to android.util.Log. Overloads that take a tag prefix it with "GPK_", and
 * overloads without a tag use "GPK", so Log.i("SyncDataManager", "x") reaches Logger.i with tag
 * "GPK_SyncDataManager". Level filtering and upload state live in the Logger, so setLogger
 * replaces them along with the output.
 */
package com.alipay.glass.api.log;

public final class Log {

    public static final String CONFIRM = "confirm";
    public static final String DIAGNOSE = "diagnose";
    public static final String TAG_PREFIX = "GPK_";
    private static final String TAG = "GPK";

    /**
     * Adds the current thread name in brackets before each message, so a message "x" logged on a
     * thread named main is written as "[main]x". Level checks happen in Logger before these
     * methods run.
     */
    private static final class AndroidLogger extends Logger {

        protected String getStackTraceString(Throwable tr) {
            return android.util.Log.getStackTraceString(tr);
        }

        public int debug(String tag, String msg) {
            return android.util.Log.d(tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }

        public int error(String tag, String msg) {
            return android.util.Log.e(tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }

        public int info(String tag, String msg) {
            return android.util.Log.i(tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }

        public int verbose(String tag, String msg) {
            return android.util.Log.v(tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }

        public int warn(String tag, String msg) {
            return android.util.Log.w(tag, "[" + Thread.currentThread().getName() + "]" + msg);
        }
    }

    /**
     * Every call made after setLogger goes to the new logger; the previous logger's level and
     * upload setting do not carry over.
     */
    private static Logger sTargetLogger = new AndroidLogger();

    private Log() {
    }

    public static void d(String msg) {
        sTargetLogger.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        sTargetLogger.d("GPK_" + tag, msg);
    }

    /**
     * Same tag and output as d(tag, msg), since TAG_PREFIX equals "GPK_".
     */
    public static void du(String tag, String msg) {
        sTargetLogger.d(TAG_PREFIX + tag, msg);
    }

    public static void e(String msg) {
        sTargetLogger.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        sTargetLogger.e("GPK_" + tag, msg);
    }

    public static void i(String msg) {
        sTargetLogger.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        sTargetLogger.i("GPK_" + tag, msg);
    }

    /**
     * Both iu overloads produce the same tag and output as the matching i overloads.
     */
    public static void iu(String msg) {
        sTargetLogger.i(TAG, msg);
    }

    public static void iu(String tag, String msg) {
        sTargetLogger.i("GPK_" + tag, msg);
    }

    public static void v(String msg) {
        sTargetLogger.v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        sTargetLogger.v("GPK_" + tag, msg);
    }

    public static void w(String msg) {
        sTargetLogger.w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        sTargetLogger.w("GPK_" + tag, msg);
    }

    public static void e(Throwable tr) {
        sTargetLogger.e(TAG, tr);
    }

    public static void e(String tag, Throwable tr) {
        sTargetLogger.e("GPK_" + tag, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        sTargetLogger.e("GPK_" + tag, msg, tr);
    }

    public static void enableUpload(boolean enabled) {
        sTargetLogger.enableUpload(enabled);
    }

    public static Logger getLogger() {
        return sTargetLogger;
    }

    /**
     * Because of the null check, a level set while no logger is installed is dropped. An
     * out-of-range level still makes Logger.setLogLevel throw.
     */
    public static void setLogLevel(int level) {
        Logger logger = sTargetLogger;
        if (logger != null) {
            logger.setLogLevel(level);
        }
    }

    public static void setLogger(Logger logger) {
        sTargetLogger = logger;
    }

    public static void w(Throwable tr) {
        sTargetLogger.w(TAG, tr);
    }

    public static void w(String tag, Throwable tr) {
        sTargetLogger.w("GPK_" + tag, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        sTargetLogger.w("GPK_" + tag, msg, tr);
    }
}
