// Stand-in for the AMap core SDK's small key-value log store (com.amap.apis.utils.core.crash.Log),
// kept in SharedPreferences.
package com.amap.apis.utils.core.crash;

import android.content.Context;

public class Log {
    private static final String FILE = "amap_core_log";

    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putValue(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void removeValue(Context context, String key) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
