package com.alibaba.wow.webview.wv;

import android.taobao.windvane.syswebview.SystemWebViewChecker;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.webview.util.WebLog;

/**
 * WindVane start for the web container: reads the system WebView that WindVane falls back to
 * when the UC core is not there.
 */
public class WindVaneWrapper {
    private static final String TAG = "WindVaneWrapper";

    private static volatile boolean initialized;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        SystemWebViewChecker.a(WowApp.getApplication());
        WebLog.logDebug(TAG, "WindVane initialized, system webview version: " + SystemWebViewChecker.c());
    }
}
