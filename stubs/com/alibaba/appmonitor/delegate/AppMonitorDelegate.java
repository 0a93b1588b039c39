// Stand-in for the AppMonitor SDK's delegate switches: a = debug mode.
package com.alibaba.appmonitor.delegate;

public class AppMonitorDelegate {
    public static volatile boolean a;
}
