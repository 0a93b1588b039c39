// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice), not served by any registry: its log.
package com.alipay.mobile.bqcscanservice;

/** Log of the scan service: goes to the BqcLogger that the scan service is given, else to android.util.Log. */
public class MPaasLogger {
    /** Log sink of the scan service (set with MPaasScanService.setTraceLogger). */
    public interface BqcLogger {
        boolean isDebuggable();

        boolean isAppInside();

        StringBuilder getLocalStringBuilder();

        boolean checkStringBuilderValid(StringBuilder stringBuilder);

        void updateAll();

        void v(String tag, StringBuilder msg);

        void d(String tag, StringBuilder msg);

        void i(String tag, StringBuilder msg);

        void w(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg, Throwable throwable);

        void info(String tag, String msg);

        void debug(String tag, String msg);

        void error(String tag, String msg);
    }

    private static volatile BqcLogger sLogger;

    public static void setTraceLogger(BqcLogger logger) {
        sLogger = logger;
    }

    private static StringBuilder join(Object... parts) {
        BqcLogger l = sLogger;
        StringBuilder sb = l != null ? l.getLocalStringBuilder() : null;
        if (sb == null || (l != null && !l.checkStringBuilderValid(sb))) {
            sb = new StringBuilder();
        }
        for (Object p : parts) {
            sb.append(p);
        }
        return sb;
    }

    public static void v(String tag, Object... msg) {
        BqcLogger l = sLogger;
        if (l != null) l.v(tag, join(msg)); else android.util.Log.v(tag, join(msg).toString());
    }

    public static void d(String tag, Object... msg) {
        BqcLogger l = sLogger;
        if (l != null) l.d(tag, join(msg)); else android.util.Log.d(tag, join(msg).toString());
    }

    public static void debug(String tag, Object... msg) {
        d(tag, msg);
    }

    public static void i(String tag, Object... msg) {
        BqcLogger l = sLogger;
        if (l != null) l.i(tag, join(msg)); else android.util.Log.i(tag, join(msg).toString());
    }

    public static void w(String tag, Object... msg) {
        BqcLogger l = sLogger;
        if (l != null) l.w(tag, join(msg)); else android.util.Log.w(tag, join(msg).toString());
    }

    public static void e(String tag, Object... msg) {
        BqcLogger l = sLogger;
        if (l != null) l.e(tag, join(msg)); else android.util.Log.e(tag, join(msg).toString());
    }
}
