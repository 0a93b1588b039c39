/*
 * Logging entry point of the scan SDK: each level method joins its message parts into one string
 * and hands it to the Logger given to registerLogger, or to android.util.Log when none is
 * registered. One Logger is kept at a time in a volatile field, so a later registration replaces
 * the earlier one.
 */
package com.alipay.scansdk.comm;

/** Log of the scan SDK: goes to the registered Logger, else to android.util.Log. */
public class AlipayScanSdkLogger {
    public interface Logger {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    private static volatile Logger sLogger;

    public static void registerLogger(Logger logger) {
        sLogger = logger;
    }

    /**
     * Parts are appended with no separator and a null part prints as "null"; ("took ", 12, "ms")
     * gives "took 12ms".
     */
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static void d(String tag, Object... msg) {
        // Reading the field once means a registration made during the call can't change the target
        // between the null check and the call.
        Logger l = sLogger;
        if (l != null) l.d(tag, join(msg)); else android.util.Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Logger l = sLogger;
        if (l != null) l.i(tag, join(msg)); else android.util.Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        Logger l = sLogger;
        if (l != null) l.w(tag, join(msg)); else android.util.Log.w(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Logger l = sLogger;
        if (l != null) l.e(tag, join(msg)); else android.util.Log.e(tag, join(msg));
    }
}
