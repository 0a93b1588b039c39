// Stand-in for the security SDK's AOP proxy of android.util.DisplayMetrics: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.util;

public class DisplayMetrics {
    public static int getwidthPixels(android.util.DisplayMetrics metrics) { return metrics.widthPixels; }
    public static int getheightPixels(android.util.DisplayMetrics metrics) { return metrics.heightPixels; }
}
