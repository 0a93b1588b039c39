// Stand-in for the AppMonitor SDK's measure names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class MeasureSet {
    private final Set<String> measures = new LinkedHashSet<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(String name) {
        if (name != null) measures.add(name);
        return this;
    }

    public Set<String> getMeasures() {
        return measures;
    }
}
