/*
 * Stores and reads one boolean per key in a private preferences file, through a single lazily
 * created instance bound to the application context.
 */
package com.alibaba.wow.permission.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wow.baseutil.app.WowApp;

/**
 * Flags of the permission explanations already shown, by key (usually the permission name).
 */
public class PermissionSharePUtils {

    private static final String FILE = "wow_permission";
    private static volatile PermissionSharePUtils instance;

    private final SharedPreferences preferences;

    private PermissionSharePUtils(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock lets only one thread create it.
     */
    public static PermissionSharePUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionSharePUtils.class) {
                if (instance == null) {
                    instance = new PermissionSharePUtils(WowApp.getApplication());
                }
            }
        }
        return instance;
    }

    public boolean readBoolean(String key) {
        // A null key and a key never saved both read as false.
        return key != null && preferences.getBoolean(key, false);
    }

    public void saveValue(String key, boolean value) {
        if (key != null) {
            // apply writes to disk in the background. readBoolean sees the new value at once,
            // though it may not yet be on disk.
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
