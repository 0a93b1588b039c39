// Stand-in for the UT device-id SDK's (com.ta.utdid2) system property reader: reads
// android.os.SystemProperties through reflection, the default when it can't be read.
package com.ta.utdid2.android.utils;

public class SystemProperties {
    public static String get(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Object value = c.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
