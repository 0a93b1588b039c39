// Stand-in for the security SDK's AOP proxy of android.util.DisplayMetrics: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.util;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class DisplayMetrics {
    public static int getwidthPixels(android.util.DisplayMetrics metrics) {
        return AopBridge.call("android.util.DisplayMetrics.getwidthPixels", metrics, new Object[0], () -> metrics.widthPixels);
    }

    public static int getheightPixels(android.util.DisplayMetrics metrics) {
        return AopBridge.call("android.util.DisplayMetrics.getheightPixels", metrics, new Object[0], () -> metrics.heightPixels);
    }
}
