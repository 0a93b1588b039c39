/*
 * Builds a platform version string by putting "Android " before the release version from Build.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.utils;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class PlatformUtils {
    private PlatformUtils() {
    }

    public static String getPlatformVersion() {
        return "Android " + Build.VERSION.getRELEASE();
    }
}
