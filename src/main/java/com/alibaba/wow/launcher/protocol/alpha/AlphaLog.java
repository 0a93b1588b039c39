/*
 * Gates scheduler logging on AlphaConfig.isLogEnabled. Info methods write through LaunchLog.debug,
 * debug methods through LaunchLog.error, and exceptions print their stack trace.
 */
package com.alibaba.wow.launcher.protocol.alpha;

import com.alibaba.wow.launcher.util.LaunchLog;

/**
 * 日志调试
 */
public class AlphaLog {
    public static final String TAG = "==ALPHA==";

    public static void info(String tag, Object msg) {
        if (AlphaConfig.isLogEnabled()) {
            // toString is called only when logging is on, so a null msg throws
            // NullPointerException only then.
            LaunchLog.debug(tag, msg.toString());
        }
    }

    public static void infoFormatted(String tag, String msg, Object... arg) {
        if (AlphaConfig.isLogEnabled()) {
            // String.format runs only when logging is on, so a bad format string throws
            // IllegalFormatException only then.
            LaunchLog.debug(tag, String.format(msg, arg));
        }
    }

    public static void infoArgs(String msg, Object... arg) {
        infoFormatted(TAG, msg, arg);
    }

    public static void debug(String tag, Object msg) {
        if (AlphaConfig.isLogEnabled()) {
            LaunchLog.error(tag, msg.toString());
        }
    }

    public static void debugFormatted(String tag, String msg, Object... arg) {
        if (AlphaConfig.isLogEnabled()) {
            LaunchLog.error(tag, String.format(msg, arg));
        }
    }

    public static void logException(Exception e) {
        if (AlphaConfig.isLogEnabled()) {
            e.printStackTrace();
        }
    }
}
