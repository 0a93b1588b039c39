/*
 * Each call opens the private "wow_data" file through WowApp.getApplication(), so it works before
 * WowApp.init(). Writes use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.alibaba.wow.baseutil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wow.baseutil.app.WowApp;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class SharedPreferencesUtils {

    private static final String NAME = "wow_data";

    private static SharedPreferences sp() {
        return WowApp.getApplication().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    /**
     * The overload is picked by the type of the default; reading a key stored with another type
     * throws ClassCastException.
     */
    public static int get(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
