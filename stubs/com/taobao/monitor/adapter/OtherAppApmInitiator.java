// Stand-in for the APM performance monitor's starter for apps (com.taobao.monitor.adapter): keeps
// the parameters it is started with and runs the page set-up hook; no monitor server is reachable.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class OtherAppApmInitiator {
    private static final Map<String, Object> PARAMS = new HashMap<>();
    private static volatile boolean started;

    public void init(Application application, HashMap<String, Object> params) {
        synchronized (PARAMS) {
            if (params != null) PARAMS.putAll(params);
        }
        started = true;
        initPage(application);
    }

    protected void initPage(Application application) {
    }

    public static boolean isStarted() {
        return started;
    }

    public static Map<String, Object> getParams() {
        synchronized (PARAMS) {
            return new HashMap<>(PARAMS);
        }
    }
}
