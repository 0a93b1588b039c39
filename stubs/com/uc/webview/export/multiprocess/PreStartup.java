// Stand-in for the UC WebView SDK's pre-start of its render process; the framework WebView needs
// none, so it only records that it ran.
package com.uc.webview.export.multiprocess;

import android.content.Context;

public class PreStartup {
    private static volatile boolean started;

    public static void startup(Context context) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
