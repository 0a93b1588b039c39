// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.core;

import android.content.Context;
import android.content.SharedPreferences;

/** The last beacon of each app key, kept in preferences. */
public class BeaconStore {
    private static final String PREFS = "ostar_beacon";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static BeaconEvent get(Context context, String appKey) {
        if (context == null) {
            return null;
        }
        SharedPreferences p = prefs(context);
        String key = p.getString(appKey + ".key", null);
        return key == null ? null : new BeaconEvent(key, p.getString(appKey + ".value", ""));
    }

    public static void put(Context context, String appKey, BeaconEvent event) {
        prefs(context).edit().putString(appKey + ".key", event.getKey())
                .putString(appKey + ".value", event.getValue()).apply();
    }
}
