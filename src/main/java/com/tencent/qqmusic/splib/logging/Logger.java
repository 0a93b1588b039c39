/*
 * Routes formatted log calls through one process-wide threshold and an optional delegate, both set
 * by configure from a Config. Each level method emits only when the configured level is at or
 * below its own constant, so raising the level silences the lower ones. With a delegate set, it
 * receives the level, tag, format and args; without one, warn and error calls go to
 * android.util.Log.
 */
package com.tencent.qqmusic.splib.logging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.Config;

public class Logger {
    /**
     * Severity rises with the number, and every check below depends on this ascending order.
     */
    private static final int TRACE = 1;
    private static final int VERBOSE = 2;
    private static final int DEBUG = 3;
    private static final int WARN = 4;
    private static final int ERROR = 5;

    /**
     * Minimum severity that is emitted; with the DEBUG default, trace and verbose calls are
     * dropped while debug, warn and error pass.
     */
    private static int level = DEBUG;
    /**
     * When non-null, every emitted call goes here instead of android.util.Log.
     */
    @Nullable
    private static LogDelegate delegate;

    /**
     * True when a message of the given severity would pass the threshold, e.g. with the level at
     * 3, isLoggable(2) is false and isLoggable(4) is true; callers use it to skip building
     * messages.
     */
    public static boolean isLoggable(int level) {
        return level >= Logger.level;
    }

    public static void verbose(String tag, String format, Object... args) {
        if(level <= VERBOSE) {
            if(null != delegate) {
                delegate.log(VERBOSE, tag, null, format, args);
            }
            else {
                String.format(format, args);
            }
        }
    }

    public static void error(String tag, String format, Object... args) {
        if(level <= ERROR) {
            if(null != delegate) {
                delegate.log(ERROR, tag, null, format, args);
            }
            else {
                // String.format throws IllegalFormatException when the args do not fit the format.
                Log.e(tag, String.format(format, args));
            }
        }
    }

    public static void errorWithThrowable(String tag, Throwable thr, String format, Object... args) {
        if(level <= ERROR) {
            if(null != delegate) {
                delegate.log(ERROR, tag, null, format, args);
            }
            else {
                Log.e(tag, String.format(format, args), thr);
            }
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if(level <= DEBUG) {
            if(null != delegate) {
                delegate.log(DEBUG, tag, null, format, args);
            }
            else {
                String.format(format, args);
            }
        }
    }

    /**
     * Replaces both threshold and delegate; calls made earlier use the DEBUG default and no
     * delegate.
     */
    public static void configure(@NonNull Config config) {
        level = config.getLogLevel();
        delegate = config.getLogDelegate();
    }

    /**
     * For example, "Pool" becomes "[SpLib]Pool".
     */
    public static String buildTag(String tag) {
        return "[SpLib]"+tag;
    }

    public static void trace(String tag, String format, Object... args) {
        if(level <= TRACE) {
            if(null != delegate) {
                delegate.log(TRACE, tag, null, format, args);
            }
            else {
                String.format(format, args);
            }
        }
    }

    public static void traceWithThrowable(String tag, Throwable thr, String format, Object... args) {
        if(level <= TRACE) {
            if(null != delegate) {
                delegate.log(TRACE, tag, null, format, args);
            }
            else {
                String.format(format, args);
            }
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if(level <= WARN) {
            if(null != delegate) {
                delegate.log(WARN, tag, null, format, args);
            }
            else {
                Log.w(tag, String.format(format, args));
            }
        }
    }

    public static void warnWithThrowable(String tag, Throwable thr, String format, Object... args) {
        if(level <= WARN) {
            if(null != delegate) {
                delegate.log(WARN, tag, null, format, args);
            }
            else {
                Log.w(tag, String.format(format, args), thr);
            }
        }
    }


    /**
     * The level argument is one of the constants above.
     */
    public interface LogDelegate {
        void log(int level, @Nullable String tag, @Nullable Throwable thr, @Nullable String format, @Nullable Object... args);
    }
}
