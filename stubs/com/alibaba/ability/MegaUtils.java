// Stand-in for the AbilityKit (Mega) runtime: MegaUtils
package com.alibaba.ability;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Helpers of the ability runtime: app context, typed reads from parameter maps, task posting. */
public final class MegaUtils {
    private static volatile Context appContext;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MegaUtils() {
    }

    /** Keeps the application context. */
    public static void J(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The string under key, or def when absent. */
    public static String getString(Map<String, ?> map, String key, String def) {
        Object v = map == null ? null : map.get(key);
        return v == null ? def : v.toString();
    }

    /** Same as getString. */
    public static String A(Map<String, ?> map, String key, String def) {
        return getString(map, key, def);
    }

    /** Same as getString. */
    public static String z(Map<String, ?> map, String key, String def) {
        return getString(map, key, def);
    }

    /** The map under key, or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> v(Map<String, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    /** Runs task on the main thread after delayMs (a negative delay runs it at once). */
    public static void postTask(Runnable task, long delayMs) {
        if (delayMs <= 0) {
            MAIN.post(task);
        } else {
            MAIN.postDelayed(task, delayMs);
        }
    }
}
