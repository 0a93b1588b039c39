// Stand-in for the AbilityKit (Mega) runtime: injection points of the runtime's host services
package com.alibaba.ability;

/** Host services the runtime uses, injected at start. */
public final class InterfaceInjection {
    private static volatile Object dagTrace, switcher, logging, monitor, deviceInfo, classFinder, appInfo;

    private InterfaceInjection() {
    }

    public static void setDagTrace(Object v) { dagTrace = v; }
    public static void setSwitcher(Object v) { switcher = v; }
    public static void setLogging(Object v) { logging = v; }
    public static void setMonitor(Object v) { monitor = v; }
    public static void setDeviceInfo(Object v) { deviceInfo = v; }
    public static void setClassFinder(Object v) { classFinder = v; }
    public static void setAppInfo(Object v) { appInfo = v; }

    public static Object getAppInfo() { return appInfo; }
    public static Object getLogging() { return logging; }
}
