// Stand-in for the MA code SDK (com.alipay.ma), not served by any registry: its log.
package com.alipay.ma;

/** Log of the code decoder: goes to the registered MaEngineLogger, else to android.util.Log. */
public class MaLogger {
    public interface MaEngineLogger {
        boolean isDebuggable();

        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    private static volatile MaEngineLogger sLogger;

    public static void registerLogger(MaEngineLogger logger) {
        sLogger = logger;
    }

    public static void unRegisterLogger() {
        sLogger = null;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static void d(String tag, Object... msg) {
        MaEngineLogger l = sLogger;
        if (l != null) l.d(tag, join(msg)); else android.util.Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        MaEngineLogger l = sLogger;
        if (l != null) l.i(tag, join(msg)); else android.util.Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        MaEngineLogger l = sLogger;
        if (l != null) l.w(tag, join(msg)); else android.util.Log.w(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        MaEngineLogger l = sLogger;
        if (l != null) l.e(tag, join(msg)); else android.util.Log.e(tag, join(msg));
    }
}
