// Stand-in for the MetricKit SDK's run context: the application and its start parameters.
package com.taobao.metrickit.context;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class MetricContext {
    private final Application application;
    private final Map<String, Object> params;

    public MetricContext(Application application, Map<String, Object> params) {
        this.application = application;
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public Application getApplication() {
        return application;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
