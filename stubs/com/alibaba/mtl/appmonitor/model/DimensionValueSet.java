// Stand-in for the AppMonitor SDK's dimension values of one record.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> map = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        if (values != null) map.putAll(values);
        return this;
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) map.put(name, value);
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
