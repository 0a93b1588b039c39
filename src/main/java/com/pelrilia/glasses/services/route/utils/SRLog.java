/*
 * Static logging helpers that prefix each tag with "SR_LOG_" and send the message to the framework
 * Logger. The error overload that takes a throwable also writes the throwable itself to Android's
 * Log.
 */
package com.pelrilia.glasses.services.route.utils;

import android.util.Log;

import com.pelrilia.glasses.framework.log.Logger;

/**
 * 日志封装
 */
public class SRLog {
    private static final String SRLog_TAG = "SR_LOG_";

    /**
     * This flag is package-visible and not final, so d output can be switched off from within this
     * package. It is on by default.
     */
    static boolean isDebug = true;

    public static void e(String tag, String msg) {
        Logger.error(SRLog_TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(SRLog_TAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(SRLog_TAG + tag, msg, tr);
        // Only the throwable's message reaches Logger. A null throwable gives "msg : ", and a null
        // message gives "msg : null".
        String exceptionErrorMsg = "";
        if (tr != null) {
            exceptionErrorMsg = tr.getMessage();
        }
        Logger.error(SRLog_TAG + tag, msg + " : " + exceptionErrorMsg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        String exceptionErrorMsg = "";
        if (tr != null) {
            exceptionErrorMsg = tr.getMessage();
        }
        Logger.info(SRLog_TAG + tag, msg + " : " + exceptionErrorMsg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Logger.debug(SRLog_TAG + tag, msg);
    }
}
