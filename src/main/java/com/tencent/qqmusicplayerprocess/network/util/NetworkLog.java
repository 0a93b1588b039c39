/*
 * Thin layer over MLog: the five leveled methods prefix each message with the log tag and request
 * type, while info, i and logThrowable pass text through with at most a request-id prefix.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import android.util.Log;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.util.Locale;

/**
 * Log of the player's network stack. Lines of one request carry its log tag and request type, so
 * a request can be followed through queue, executor and retries.
 */
public final class NetworkLog {
    private NetworkLog() {
    }

    private static String format(String logTag, int type, String format, Object... args) {
        String msg;
        try {
            // With no args the format is used verbatim, so a stray % cannot break it; a bad format
            // string falls back to the raw text, so formatting never throws. Locale.US keeps
            // digits and separators fixed.
            msg = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (Exception e) {
            msg = format;
        }
        // E.g. ("Q", 7, "retry %d", 2) gives "[Q][7] retry 2".
        return "[" + logTag + "][" + type + "] " + msg;
    }

    public static void debug(String logTag, int type, String tag, String format, Object... args) {
        MLog.debug(tag, format(logTag, type, format, args));
    }

    public static void info(String logTag, int type, String tag, String format, Object... args) {
        MLog.info(tag, format(logTag, type, format, args));
    }

    public static void warn(String logTag, int type, String tag, String format, Object... args) {
        MLog.warn(tag, format(logTag, type, format, args));
    }

    public static void error(String logTag, int type, String tag, String format, Object... args) {
        MLog.error(tag, format(logTag, type, format, args));
    }

    public static void exception(String logTag, int type, String tag, Throwable e, String format, Object... args) {
        MLog.errorThrowable(tag, format(logTag, type, format, args), e);
    }

    public static void info(String tag, String msg) {
        MLog.info(tag, msg);
    }

    /** A line of the request with this id. */
    public static void i(int requestId, String tag, String msg) {
        MLog.info(tag, "[" + requestId + "] " + msg);
    }

    public static void logThrowable(String tag, Throwable e) {
        // The message is empty, so only the throwable is recorded.
        MLog.errorThrowable(tag, "", e);
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
