/*
 * Keeps string switches read from a private preferences file, behind one lazily built instance per
 * process. init copies every stored entry into an in-memory map. getConfigSwitch reads that map
 * first and falls back to the preferences file, so a switch written after init still resolves.
 * Both methods lock the instance, and both find no preferences until ApplicationAgent has an
 * application context.
 */
package com.pelrilia.glasses.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrilia.glasses.framework.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Switches of the glasses services, kept in the app's preferences ("ags_global_config").
 */
public class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    private static final String PREFS = "ags_global_config";
    private static volatile GlobalConfig instance;
    /**
     * Filled only by init; a key missing here is reread from preferences on every call and never
     * cached.
     */
    private final Map<String, String> switches = new HashMap<>();

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = ApplicationAgent.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the stored switches into memory. */
    public synchronized void init() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        switches.clear();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            // Non-string values are stored as text, so a stored boolean true becomes "true".
            switches.put(e.getKey(), String.valueOf(e.getValue()));
        }
        Logger.debug(TAG, "init, switches = " + switches);
    }

    public synchronized String getConfigSwitch(String key, String defaultValue) {
        String value = switches.get(key);
        if (value == null) {
            SharedPreferences sp = prefs();
            value = sp == null ? null : sp.getString(key, null);
        }
        return value == null ? defaultValue : value;
    }
}
