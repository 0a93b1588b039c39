// Stand-in for the MetricKit SDK's feature switches: every switch is on (no remote switch config is
// delivered here).
package com.taobao.metrickit.context;

public class Switcher {

    public static boolean isEnabled(String name) {
        return true;
    }
}
