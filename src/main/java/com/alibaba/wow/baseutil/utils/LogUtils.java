/*
 * Forwards log calls to TLog with a second tag taken from the caller, and on beta builds mirrors
 * errors and warnings to Android logcat. Messages to d, i, w, debug, info and warn pass through
 * filterMessage, which cuts or drops long text. The e, v and error methods send the message
 * unchanged, and the logcat copy always gets the unfiltered text. The d, i and v methods call
 * shouldRedirectToLogcat but ignore its result, so they never reach logcat.
 */
package com.alibaba.wow.baseutil.utils;

import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.wow.baseutil.app.WowApp;
import com.taobao.tao.log.TLog;

@Keep
public class LogUtils {
    /**
     * Messages longer than this are cut to this many characters plus three dots, so a
     * 2000-character message becomes 1027 characters.
     */
    private static final int MAX_LENGTH_ELLIPSIZE = 1024;
    /**
     * Above this length the whole message is replaced by a fixed notice.
     */
    private static final int MAX_LENGTH_DISCARD = 4096;

    public static final String DEFAULT_TAG = "wow";
    public static final String DEFAULT_ADDITIONAL_TAG = "LogUtils";

    public static boolean isEnable() {
        return true;
    }

    public static void d(String msg) {
        TLog.logd(DEFAULT_TAG, additionalTag(), filterMessage(msg));
        shouldRedirectToLogcat();
    }

    public static void e(String msg) {
        TLog.loge(DEFAULT_TAG, additionalTag(), msg);
        if (shouldRedirectToLogcat()) {
            Log.e("wow", msg);
        }
    }

    public static void i(String msg) {
        TLog.logi(DEFAULT_TAG, additionalTag(), filterMessage(msg));
        shouldRedirectToLogcat();
    }

    public static void v(String msg) {
        TLog.logv(DEFAULT_TAG, additionalTag(), msg);
        shouldRedirectToLogcat();
    }

    public static void w(String msg) {
        TLog.logw(DEFAULT_TAG, additionalTag(), filterMessage(msg));
        if (shouldRedirectToLogcat()) {
            Log.w(DEFAULT_TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        TLog.logd(tag, additionalTag(), filterMessage(msg));
        shouldRedirectToLogcat();
    }

    public static void i(String tag, String msg) {
        TLog.logi(tag, additionalTag(), filterMessage(msg));
        shouldRedirectToLogcat();
    }

    public static void v(String tag, String msg) {
        TLog.logv(tag, additionalTag(), msg);
        shouldRedirectToLogcat();
    }

    public static void e(String tag, String msg) {
        TLog.loge(tag, additionalTag(), msg);
        if (shouldRedirectToLogcat()) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        TLog.logw(tag, additionalTag(), filterMessage(msg));
        if (shouldRedirectToLogcat()) {
            Log.w(tag, msg);
        }
    }

    public static void debug(String msg) {
        TLog.logd(DEFAULT_TAG, additionalTag(), filterMessage(msg));
    }

    public static void debug(String tag, String msg) {
        TLog.logd(tag, additionalTag(), filterMessage(msg));
    }

    public static void info(String tag, String msg) {
        TLog.logi(tag, additionalTag(), filterMessage(msg));
    }

    public static void warn(String tag, String msg) {
        TLog.logw(tag, additionalTag(), filterMessage(msg));
        if (shouldRedirectToLogcat()) {
            Log.w(tag, msg);
        }
    }

    public static void error(String msg) {
        TLog.loge(DEFAULT_TAG, additionalTag(), msg);
        if (shouldRedirectToLogcat()) {
            Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void error(String tag, String msg) {
        TLog.loge(tag, additionalTag(), msg);
        if (shouldRedirectToLogcat()) {
            Log.e(tag, msg);
        }
    }

    /**
     * Release builds skip the stack walk and use the fixed tag. Any failure during the walk also
     * falls back to it.
     */
    private static String additionalTag() {
        if (!WowApp.isDebug()) {
            return DEFAULT_ADDITIONAL_TAG;
        }
        try {
            final StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
            // Index 0 is this method and index 1 is the public LogUtils method, so index 2 is that
            // method's caller. This holds only while additionalTag is called directly from those
            // methods; a call from MainActivity.onCreate gives MainActivity.java.onCreate.
            StackTraceElement caller = stackTrace[2];
            if (WowApp.isDebug()) {
                return caller.getFileName() + "." + caller.getMethodName();
            }
            return "." + caller.getMethodName();
        } catch (Throwable e) {
            return DEFAULT_ADDITIONAL_TAG;
        }
    }

    private static String filterMessage(String msg) {
        // Null passes through unchanged, and lengths up to 1024 are returned as they are.
        if (msg == null) {
            return null;
        }
        if (msg.length() > MAX_LENGTH_DISCARD) {
            return "too long log, discard";
        } else if (msg.length() > MAX_LENGTH_ELLIPSIZE) {
            return msg.substring(0, MAX_LENGTH_ELLIPSIZE) + "...";
        } else {
            return msg;
        }
    }

    /**
     * Mirroring to logcat depends only on the beta flag, not on the debug flag.
     */
    private static boolean shouldRedirectToLogcat() {
        return WowApp.isBeta();
    }
}
