package com.alibaba.wow.push.tlog;

import android.app.Application;

import com.taobao.tao.log.TLog;

/**
 * Start of the app's log (TLog) at launch. Log upload goes over the ACCS channel, so it becomes
 * possible once push has connected ({@link #onAccsConnected()}).
 */
public class TLogInitializer {
    private static final String TAG = "TLogInitializer";

    private static volatile Application application;
    private static volatile boolean accsConnected;

    public static void init(Application app) {
        application = app;
        TLog.logi(TAG, "init", "log started for " + (app == null ? null : app.getPackageName()));
    }

    public static void onAccsConnected() {
        accsConnected = true;
        TLog.logi(TAG, "onAccsConnected", "log upload channel ready");
    }

    public static boolean isInitialized() {
        return application != null;
    }

    public static boolean isAccsConnected() {
        return accsConnected;
    }
}
