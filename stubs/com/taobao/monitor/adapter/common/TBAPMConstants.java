// Stand-in for the APM monitor's switches (d, f as the callers name them).
package com.taobao.monitor.adapter.common;

public class TBAPMConstants {
    public static volatile boolean d = true;
    public static volatile boolean f = true;
}
