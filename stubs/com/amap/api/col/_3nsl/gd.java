// Stand-in for an internal settings store of the AMap SDK (com.amap.api.col._3nsl): keeps the
// SDK's boolean switches in SharedPreferences.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class gd {
    private static final String PREFS = "amap_sdk_settings";

    private gd() { }

    /** Stores a boolean switch under the given name. */
    public static void i(Context context, String key, boolean value) {
        if (context == null) return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
