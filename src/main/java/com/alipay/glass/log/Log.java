/*
 * Sends the SDK's log calls to one replaceable Logger, which by default writes to
 * android.util.Log. Each call joins its message parts into one string, turning any Throwable into
 * a stack trace, and passes the tag and text to the Logger method of the matching level. The
 * return value is whatever that Logger returns.
 */
package com.alipay.glass.log;

/** Log facade of the glass SDK; writes to android.util.Log unless a host sets its own Logger. */
public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;
    private static final String DEFAULT_TAG = "GlassSDK";

    /**
     * Volatile, so a Logger set on one thread is used by log calls on other threads;
     * String.valueOf turns a null message into the text null.
     */
    private static volatile Logger sLogger = new Logger() {
        @Override
        public int verbose(String tag, String msg) {
            return android.util.Log.v(tag, String.valueOf(msg));
        }

        @Override
        public int debug(String tag, String msg) {
            return android.util.Log.d(tag, String.valueOf(msg));
        }

        @Override
        public int info(String tag, String msg) {
            return android.util.Log.i(tag, String.valueOf(msg));
        }

        @Override
        public int warn(String tag, String msg) {
            return android.util.Log.w(tag, String.valueOf(msg));
        }

        @Override
        public int error(String tag, String msg) {
            return android.util.Log.e(tag, String.valueOf(msg));
        }

        @Override
        public String getStackTraceString(Throwable tr) {
            return android.util.Log.getStackTraceString(tr);
        }
    };

    public static void setLogger(Logger logger) {
        // Null is ignored, so sLogger is never null and the log methods need no null check.
        if (logger != null) {
            sLogger = logger;
        }
    }

    /**
     * Parts are appended in order with no separator, a null part as null, and a Throwable as a
     * newline plus its stack trace, so join("paid ", 3, ex) gives paid 3, a newline, then the
     * trace; no parts give an empty string.
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (p instanceof Throwable) {
                sb.append('\n').append(sLogger.getStackTraceString((Throwable) p));
            } else {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    public static String getStackTraceString(Throwable tr) {
        return sLogger.getStackTraceString(tr);
    }

    public static int v(String tag, Object... msg) {
        return sLogger.verbose(tag, join(msg));
    }

    public static int d(String tag, Object... msg) {
        return sLogger.debug(tag, join(msg));
    }

    public static int i(String tag, Object... msg) {
        return sLogger.info(tag, join(msg));
    }

    /** Info that is also meant for upload; here it goes to the same output as i. */
    public static int iu(String tag, Object... msg) {
        return sLogger.info(tag, join(msg));
    }

    /**
     * A call with one string picks this overload over the varargs one and logs under the default
     * tag; a tag plus a message goes to the varargs w.
     */
    public static int w(String msg) {
        return sLogger.warn(DEFAULT_TAG, msg);
    }

    public static int w(String tag, Object... msg) {
        return sLogger.warn(tag, join(msg));
    }

    public static int e(String tag, Object... msg) {
        return sLogger.error(tag, join(msg));
    }
}
