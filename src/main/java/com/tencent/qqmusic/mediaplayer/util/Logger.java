/*
 * Sends the player's log lines to the ILog set in AudioPlayerConfigure, or to Android logcat when
 * none is set. The ILog is looked up again on every call, so setting or clearing it takes effect
 * at once. The long names (debug, info, warn, error) and v forward to the short methods, and the
 * format variants build the message with String.format before logging.
 */
package com.tencent.qqmusic.mediaplayer.util;

import android.util.Log;

import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure;
import com.tencent.qqmusic.mediaplayer.ILog;

/** The media player's log: to the {@link ILog} set in AudioPlayerConfigure, else to logcat. */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.d(tag, msg);
        } else {
            // On the logcat path, String.valueOf turns a null message into the text "null" before
            // it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void v(String tag, String msg) {
        // Verbose messages go out at debug level; there is no separate verbose output.
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.warnWithThrowable(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable tr) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.e(tag, tr);
        } else {
            // Without an ILog, a throwable on its own is logged with an empty message followed by
            // its stack trace.
            Log.e(tag, "", tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        ILog log = AudioPlayerConfigure.getLog();
        if (log != null) {
            log.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        e(tag, tr);
    }
    /**
     * When the arguments do not fit the format, for example %d given a String, String.format
     * throws and the raw format string is logged instead, so a format mismatch does not throw into
     * the caller.
     */
    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (Exception e) {
            return format;
        }
    }

    /**
     * Java picks a fixed-arity overload before a varargs one, so d(tag, "50%") with no arguments
     * reaches the two-String d and is not formatted. Likewise, w(tag, msg, someThrowable) picks
     * the Throwable overload rather than this one.
     */
    public static void d(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }

    public static void debug(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        i(tag, format(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        w(tag, format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }
}
