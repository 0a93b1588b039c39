package com.pelrilia.glasses.utils;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, by reflection). A property that
 * cannot be read gives the default ("" for get(key)).
 */
public class SystemProperties {
    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable t) {
            return defaultValue;
        }
    }
}
