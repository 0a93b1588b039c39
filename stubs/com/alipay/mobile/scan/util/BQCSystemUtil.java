// Stand-in for the mPaaS scan SDK's system helper (com.alipay.mobile.scan.util), not served by any registry.
package com.alipay.mobile.scan.util;

/** System helpers of the scan SDK. */
public class BQCSystemUtil {
    /** The value of a system property read through android.os.SystemProperties, or null when unreadable. */
    public static String reflectSystemProperties(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
}
