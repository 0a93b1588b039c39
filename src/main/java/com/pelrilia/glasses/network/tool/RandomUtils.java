/*
 * Gives an id of 32 hex characters, made from a random UUID with its dashes removed, and stores it
 * under one preferences key on first use so later calls return the same value.
 */
package com.pelrilia.glasses.network.tool;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** A random id made once per install and kept in the app's preferences. */
public class RandomUtils {
    private static final String PREFS = "ags_random_utils";
    private static final String KEY_UNIQUE_ID = "unique_id";

    public static synchronized String getUniqueId(Context context) {
        // With no context nothing is stored, so each such call returns a fresh id.
        if (context == null) {
            return UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        // An empty stored value counts as missing and is replaced.
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
