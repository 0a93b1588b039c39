// Stand-in for the AliVC RTC engine's native log (org.webrtc.utils.AlivcLog): writes to
// android.util.Log at or above the set level; upload settings are kept, and nothing is uploaded
// (the log server is not part of this app).
package org.webrtc.utils;

import android.content.Context;
import android.util.Log;

public final class AlivcLog {
    private static int level = Log.DEBUG;
    private static String logDirPath = "";
    private static boolean uploadEnabled;
    private static String uploadAppId;
    private static Context appContext;

    private AlivcLog() {
    }

    public static synchronized int setLogDirPath(String path) {
        logDirPath = path == null ? "" : path;
        return 0;
    }

    public static synchronized void uploadLog() {
        if (uploadEnabled) {
            Log.i("AlivcLog", "log upload requested for app " + uploadAppId + " from " + logDirPath + ": no log server here");
        }
    }

    public static synchronized void changeLogLevel(int newLevel) {
        level = newLevel;
    }

    public static synchronized void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static synchronized void enableUpload(boolean enable) {
        uploadEnabled = enable;
    }

    public static synchronized void setUploadAppID(String appId) {
        uploadAppId = appId;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }
}
