/*
 * Sends account SDK log lines to a pluggable IAccountLogger when one has been set, and to
 * PlatformLog otherwise. Each line goes out under the fixed "account-sdk" tag, with the caller's
 * tag and message filled into a "{%s}{%s}" pattern. Any Throwable raised while logging is
 * swallowed, so these methods never throw to their callers.
 */
package com.uc.account.sdk.base.log;

import com.uc.platform.base.log.PlatformLog;

public class AccountLogger {

    private static final String TAG = "account-sdk";
    private static final String MESSAGE_CONTENT = "{%s}{%s}";
    /**
     * Static and unsynchronized; it stays null until setAccountLoggerImpl is called, and passing
     * null routes output back to PlatformLog.
     */
    private static IAccountLogger sAccountLoggerImpl;

    public static void setAccountLoggerImpl(IAccountLogger loggerImpl) {
        sAccountLoggerImpl = loggerImpl;
    }

    public interface IAccountLogger {
        void i(String tag, String message, Object... args);

        void e(String tag, String message, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    public static void i(String tag, String message) {
        // The null check runs on every call, so swapping the implementation takes effect on the
        // next log line.
        try {
            if (sAccountLoggerImpl == null) {
                PlatformLog.i(TAG, MESSAGE_CONTENT, tag, message);
            } else {
                sAccountLoggerImpl.i(TAG, MESSAGE_CONTENT, tag, message);
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    public static void e(String tag, String message) {
        try {
            if (sAccountLoggerImpl == null) {
                PlatformLog.e(TAG, MESSAGE_CONTENT, tag, message);
            } else {
                sAccountLoggerImpl.e(TAG, MESSAGE_CONTENT, tag, message);
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        try {
            if (sAccountLoggerImpl == null) {
                // The throwable goes ahead of the format and its two arguments, matching the
                // printErrStackTrace parameter order.
                PlatformLog.printErrStackTrace(TAG, throwable, MESSAGE_CONTENT, tag, message);
            } else {
                sAccountLoggerImpl.printErrStackTrace(TAG, throwable, MESSAGE_CONTENT, tag, message);
            }
        } catch (Throwable throwable1) {
            //ignore
        }
    }
    /**
     * Builds the same text locally; for example, tag "A" and message "b" give "{A}{b}".
     */
    private static String generateLogContent(String tag, String message) {
        return String.format(MESSAGE_CONTENT, tag, message);
    }
}
