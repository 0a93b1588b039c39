// Stand-in for the MetricKit SDK's starter: c(app, params) makes its run context (no metric server
// is reachable, so nothing is uploaded).
package com.taobao.metrickit;

import android.app.Application;

import com.taobao.metrickit.context.MetricContext;

import java.util.HashMap;

public class MetricLauncher {
    private static volatile MetricContext context;

    public static synchronized void c(Application application, HashMap<String, Object> params) {
        if (context == null) context = new MetricContext(application, params);
    }

    public static MetricContext getContext() {
        return context;
    }
}
