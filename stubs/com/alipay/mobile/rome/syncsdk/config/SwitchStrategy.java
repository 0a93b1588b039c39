// Stand-in for the mPaaS sync SDK (com.alipay.mobile.rome.syncsdk), not served by any registry.
package com.alipay.mobile.rome.syncsdk.config;

/** Feature switches of the sync SDK (remote config in the real SDK; settable here). */
public class SwitchStrategy {
    private static volatile boolean databaseMutex = true;
    private static volatile boolean cacheMutexClosed;
    private static volatile boolean cppSdk;

    public static boolean enableDatabaseMutex() {
        return databaseMutex;
    }

    public static boolean closeCacheMutex() {
        return cacheMutexClosed;
    }

    public static boolean enableCppSDK() {
        return cppSdk;
    }

    public static void set(boolean databaseMutex, boolean closeCacheMutex, boolean cppSdk) {
        SwitchStrategy.databaseMutex = databaseMutex;
        SwitchStrategy.cacheMutexClosed = closeCacheMutex;
        SwitchStrategy.cppSdk = cppSdk;
    }
}
