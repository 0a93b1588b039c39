// Stand-in for the APM monitor's run-time switches (e, k as the callers name them; debug info).
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean e = true;
    public static volatile boolean k = true;
    public static volatile boolean needDebugInfo;
}
