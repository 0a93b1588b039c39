// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.utils;

/** Log of the transport layer (android.util.Log); arguments are joined, a Throwable adds its stack. */
public class LogCatUtil {
    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (p instanceof Throwable) {
                sb.append('\n').append(android.util.Log.getStackTraceString((Throwable) p));
            } else {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public static void debug(String tag, Object... msg) {
        android.util.Log.d(tag, join(msg));
    }

    public static void info(String tag, Object... msg) {
        android.util.Log.i(tag, join(msg));
    }

    public static void warn(String tag, Object... msg) {
        android.util.Log.w(tag, join(msg));
    }

    public static void error(String tag, Object... msg) {
        android.util.Log.e(tag, join(msg));
    }
}
