/*
 * Starts ARouter at app startup. It turns on ARouter logging for beta builds and debug mode for
 * debug builds before init, then registers the route tables and calls ARouter.init.
 */
package com.alibaba.wow.router;

import android.app.Application;

import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.router.util.RouterLog;

public class RouterServiceInitializer {

    private static final String TAG = "RouterServiceInitializer";

    private static boolean initialized = false;

    /**
     * 初始化 ARouter
     */
    public static void init(Application application) {
        if (WowApp.isBeta()) {
            ARouter.openLog();
        }
        if (WowApp.isDebug()) {
            ARouter.openDebug();
        }
        try {
            RouteTables.registerAll();
            ARouter.init(application);
        } catch (Exception e) {
            RouterLog.logError(TAG, "init error: " + e.getMessage());
        }
        // Set even when registration or init threw, so it records that init ran, not that it
        // succeeded.
        initialized = true;
        RouterLog.logDebug(TAG, "ARouter init end.");
    }

    public static boolean isInitialized() {
        return initialized;
    }

}
