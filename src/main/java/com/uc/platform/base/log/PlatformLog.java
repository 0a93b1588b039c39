/*
 * Static log facade. Its six methods forward to a host-supplied implementation when one is set;
 * otherwise they format the message themselves and write it to android.util.Log at the matching
 * level. The implementation receives the raw format string and arguments, unformatted.
 */
package com.uc.platform.base.log;

import android.util.Log;

/**
 * 平台日志：宿主通过 setPlatformLogImp 注入实现，未注入时输出到 android.util.Log
 */
public class PlatformLog {

    public interface PlatformLogImp {
        void e(String tag, String format, Object... params);

        void w(String tag, String format, Object... params);

        void i(String tag, String format, Object... params);

        void d(String tag, String format, Object... params);

        void v(String tag, String format, Object... params);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    /**
     * Volatile, so an implementation set on one thread is seen by logging calls on others. Setting
     * null brings back the android.util.Log path.
     */
    private static volatile PlatformLogImp sImp;

    public static void setPlatformLogImp(PlatformLogImp imp) {
        sImp = imp;
    }

    private static String format(String format, Object... params) {
        if (format == null) {
            return "";
        }
        // With no arguments the format string is returned as is, so a '%' in the message is never
        // parsed. With arguments, String.format throws IllegalFormatException if they do not match
        // the pattern.
        return params == null || params.length == 0 ? format : String.format(format, params);
    }

    public static void e(String tag, String format, Object... params) {
        // The implementation is read once, so the null check and the call use the same one even if
        // setPlatformLogImp runs in between.
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.e(tag, format, params);
        } else {
            Log.e(tag, format(format, params));
        }
    }

    public static void w(String tag, String format, Object... params) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.w(tag, format, params);
        } else {
            Log.w(tag, format(format, params));
        }
    }

    public static void i(String tag, String format, Object... params) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.i(tag, format, params);
        } else {
            Log.i(tag, format(format, params));
        }
    }

    public static void d(String tag, String format, Object... params) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.d(tag, format, params);
        } else {
            Log.d(tag, format(format, params));
        }
    }

    public static void v(String tag, String format, Object... params) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.v(tag, format, params);
        } else {
            Log.v(tag, format(format, params));
        }
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        PlatformLogImp imp = sImp;
        if (imp != null) {
            imp.printErrStackTrace(tag, tr, format, obj);
        } else {
            // The throwable is passed to Log.e, so its stack trace is appended after the message.
            Log.e(tag, format(format, obj), tr);
        }
    }
}
