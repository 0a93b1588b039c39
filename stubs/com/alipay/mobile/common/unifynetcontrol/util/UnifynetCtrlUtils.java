// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.util;

/** Device class by processor count: "high" (8 or more), "middle" (4 or more) or "low". */
public class UnifynetCtrlUtils {
    public static String getDeviceLevel() {
        int cores = Runtime.getRuntime().availableProcessors();
        return cores >= 8 ? "high" : cores >= 4 ? "middle" : "low";
    }
}
