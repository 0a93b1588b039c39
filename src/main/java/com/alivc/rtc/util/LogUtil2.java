/*
 * Static logging front end that forwards to AlivcLog when LogConfig.enabled is true. When it is
 * false, messages are appended with a newline to pendingLogs; errors and warnings also go to
 * logcat, and configuration calls are dropped. Every method is static synchronized, so all calls
 * are serialized on the class.
 */
package com.alivc.rtc.util;

import android.content.Context;
import android.util.Log;

import com.alivc.rtc.config.LogConfig;

import org.webrtc.utils.AlivcLog;

public class LogUtil2 {

    public static String logDirPath = "";
    public static int logLevel = Log.DEBUG;
    public static boolean uploadEnabled = true;
    /**
     * Only message text is buffered; tags are dropped.
     */
    public static StringBuffer pendingLogs = new StringBuffer();

    /**
     * Returns 0 when logging is disabled and keeps the path in logDirPath; otherwise returns
     * AlivcLog's result.
     */
    public static synchronized int setLogDirPath(String path) {
        if (!LogConfig.enabled) {
            logDirPath = path;
            return 0;
        }

        return AlivcLog.setLogDirPath(path);
    }

    public static synchronized void uploadLog() {
        if (!LogConfig.enabled) {
            return;
        }
        AlivcLog.uploadLog();
    }

    public static synchronized void setLogLevel(int level) {
        if (!LogConfig.enabled) {
            return;
        }
        AlivcLog.changeLogLevel(level);
    }

    public static synchronized void setAppContext(Context context) {
        if (!LogConfig.enabled) {
            return;
        }
        AlivcLog.setAppContext(context);
    }

    public static synchronized void debug(String tag, String msg) {
        if (!LogConfig.enabled) {
            pendingLogs.append(msg);
            pendingLogs.append("\n");
            return;
        }
        AlivcLog.d(tag, msg);
    }

    public static synchronized void enableUpload(boolean isUpload) {
        // uploadEnabled is recorded before the enabled check, so it reflects the last request even
        // while logging is disabled.
        uploadEnabled = isUpload;
        if (!LogConfig.enabled) {
            return;
        }
        AlivcLog.enableUpload(isUpload);
    }

    public static synchronized void setUploadAppId(String appId) {
        if (!LogConfig.enabled) {
            return;
        }
        AlivcLog.setUploadAppID(appId);
    }

    public static synchronized void logError(String tag, String msg) {
        if (!LogConfig.enabled) {
            Log.e(tag, msg);
            pendingLogs.append(msg);
            pendingLogs.append("\n");
            return;
        }

        AlivcLog.e(tag, msg);
    }

    public static synchronized void logInfo(String tag, String msg) {
        if (!LogConfig.enabled) {
            pendingLogs.append(msg);
            pendingLogs.append("\n");
            return;
        }

        AlivcLog.i(tag, msg);
    }

    public static synchronized void logWarn(String tag, String msg) {
        if (!LogConfig.enabled) {
            Log.w(tag, msg);
            pendingLogs.append(msg);
            pendingLogs.append("\n");
            return;
        }

        AlivcLog.w(tag, msg);
    }
}
