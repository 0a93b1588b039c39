/*
 * Routes each log call to the TraceLogger installed with setLogger or, when none is set, to
 * android.util.Log at the matching level. Each method reads the volatile field once into a local,
 * so a concurrent setLogger cannot swap the sink between the null check and the call.
 */
package com.pelrilia.glasses.framework.log;

/** Log facade of the glasses framework; writes to android.util.Log unless a TraceLogger is set. */
public class Logger {
    private static volatile TraceLogger sLogger;

    public static void setLogger(TraceLogger logger) {
        sLogger = logger;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // Parts are appended with no separator, so a null part prints as "null" and ("id=", 5)
        // becomes "id=5".
        for (Object p : parts) {
            sb.append(p);
        }
        return sb.toString();
    }

    public static void verbose(String tag, Object... msg) {
        TraceLogger l = sLogger;
        if (l != null) l.verbose(tag, join(msg)); else android.util.Log.v(tag, join(msg));
    }

    public static void debug(String tag, Object... msg) {
        TraceLogger l = sLogger;
        if (l != null) l.debug(tag, join(msg)); else android.util.Log.d(tag, join(msg));
    }

    public static void info(String tag, Object... msg) {
        TraceLogger l = sLogger;
        if (l != null) l.info(tag, join(msg)); else android.util.Log.i(tag, join(msg));
    }

    public static void warn(String tag, Object... msg) {
        TraceLogger l = sLogger;
        if (l != null) l.warn(tag, join(msg)); else android.util.Log.w(tag, join(msg));
    }

    /**
     * A call such as error(tag, "x") binds to this overload rather than the varargs one, so the
     * text is passed on unjoined; String.valueOf turns a null message into "null" for Log.e.
     */
    public static void error(String tag, String msg) {
        TraceLogger l = sLogger;
        if (l != null) l.error(tag, msg); else android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        TraceLogger l = sLogger;
        if (l != null) l.error(tag, msg, tr); else android.util.Log.e(tag, String.valueOf(msg), tr);
    }

    public static void error(String tag, Object... msg) {
        error(tag, join(msg));
    }

    /** Debug line; important ones (flag set) go out at info level. */
    public static void log(String tag, String msg, boolean important) {
        if (important) info(tag, msg); else debug(tag, msg);
    }
}
