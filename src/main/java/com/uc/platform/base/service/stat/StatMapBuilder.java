/*
 * Collects statistics parameters into a map through chained puts and hands out a copy of it.
 */
package com.uc.platform.base.service.stat;

import java.util.HashMap;

/**
 * 统计参数构建
 */
public class StatMapBuilder {

    private final HashMap<String, String> mParams = new HashMap<>();

    public static StatMapBuilder newInstance() {
        return new StatMapBuilder();
    }

    public StatMapBuilder put(String key, String value) {
        if (key != null) {
            // A null key is dropped, and a null value is stored as an empty string.
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public HashMap<String, String> build() {
        // Returns a fresh copy, so later puts do not change a map already built.
        return new HashMap<>(mParams);
    }
}
