// Stand-in for the MetricKit SDK's feature switches: on unless switched off (no remote switch
// config is delivered here).
package com.taobao.metrickit.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Switcher {
    private static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();

    public static boolean isEnabled(String name) {
        Boolean on = name == null ? null : SWITCHES.get(name);
        return on == null || on;
    }

    public static void setEnabled(String name, boolean enabled) {
        if (name != null) SWITCHES.put(name, enabled);
    }
}
