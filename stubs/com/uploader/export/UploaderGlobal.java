// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

import android.content.Context;

/** Global uploader setup: context (k), environment and app key (g), dependency (d). */
public final class UploaderGlobal {
    private static volatile Context context;
    private static volatile int environment;
    private static volatile String appKey;
    private static volatile Object dependency;

    private UploaderGlobal() {
    }

    public static void k(Context c) {
        context = c;
    }

    public static void g(int env, String key) {
        environment = env;
        appKey = key;
    }

    public static void d(Object uploaderDependency) {
        dependency = uploaderDependency;
    }

    public static boolean isInitialized() {
        return context != null && dependency != null;
    }

    public static int getEnvironment() {
        return environment;
    }

    public static String getAppKey() {
        return appKey;
    }
}
