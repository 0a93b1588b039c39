// Stand-in for the security SDK's AOP proxy of android.view.WindowMetrics: hands on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.view;

public class WindowMetrics {
    public static android.graphics.Rect getBounds(android.view.WindowMetrics metrics) { return metrics.getBounds(); }
}
