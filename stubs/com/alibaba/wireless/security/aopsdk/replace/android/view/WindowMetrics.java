// Stand-in for the security SDK's AOP proxy of android.view.WindowMetrics: each call goes through the registered AopBridge
// (AopBridge.call), which may answer in its place, then on to the framework.
package com.alibaba.wireless.security.aopsdk.replace.android.view;

import com.alibaba.wireless.security.aopsdk.AopBridge;

public class WindowMetrics {
    public static android.graphics.Rect getBounds(android.view.WindowMetrics metrics) {
        return AopBridge.call("android.view.WindowMetrics.getBounds", metrics, new Object[0], metrics::getBounds);
    }
}
