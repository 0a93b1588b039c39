// Stand-in for the MetricKit SDK's idle-time starter: c(app, params) marks the idle stage started.
package com.taobao.metrickit;

import android.app.Application;

import java.util.HashMap;

public class IdleLauncher {
    private static volatile boolean started;

    public static synchronized void c(Application application, HashMap<String, Object> params) {
        MetricLauncher.c(application, params);
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
