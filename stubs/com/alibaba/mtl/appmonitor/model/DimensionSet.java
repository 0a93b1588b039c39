// Stand-in for the AppMonitor SDK's dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class DimensionSet {
    private final Set<String> dimensions = new LinkedHashSet<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public DimensionSet addDimension(String name) {
        if (name != null) dimensions.add(name);
        return this;
    }

    public Set<String> getDimensions() {
        return dimensions;
    }
}
