/*
 * Routes log lines to a listener held in a volatile static field, or to android.util.Log when none
 * is registered. Every varargs method joins its parts into one string before output.
 */
package com.alipay.assistant.arglass.product_eye_algorithm.biz;

/** Log of the eye algorithm: goes to the registered AlgorithmListener, else to android.util.Log. */
public class LogCatLog {
    private static volatile AlgorithmListener sListener;

    public static void registerListener(AlgorithmListener listener) {
        sListener = listener;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            // append(Object) writes null as the text null, so d(tag, "x=", null) logs x=null.
            sb.append(p);
        }
        return sb.toString();
    }

    private static void out(AlgorithmListener.LogType type, String tag, String msg) {
        // Read into a local once, so a concurrent registerListener cannot swap the listener
        // between the null check and the call.
        AlgorithmListener l = sListener;
        if (l != null) {
            l.log(type, tag, msg);
            return;
        }
        switch (type) {
            case e: android.util.Log.e(tag, msg); break;
            case w: android.util.Log.w(tag, msg); break;
            case i: android.util.Log.i(tag, msg); break;
            // Type d, and v if it is ever passed, logs at debug level.
            default: android.util.Log.d(tag, msg); break;
        }
    }

    public static void d(String tag, Object... msg) {
        out(AlgorithmListener.LogType.d, tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        out(AlgorithmListener.LogType.i, tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        out(AlgorithmListener.LogType.w, tag, join(msg));
    }

    public static void e(String tag, Throwable tr) {
        AlgorithmListener l = sListener;
        // Without a listener, the throwable goes to Log.e with an empty message so that its stack
        // trace is still printed.
        if (l != null) l.log(AlgorithmListener.LogType.e, tag, tr); else android.util.Log.e(tag, "", tr);
    }

    public static void e(String tag, Object... msg) {
        out(AlgorithmListener.LogType.e, tag, join(msg));
    }
}
