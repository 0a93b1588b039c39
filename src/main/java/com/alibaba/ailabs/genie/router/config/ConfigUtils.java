package com.alibaba.ailabs.genie.router.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Router configuration, loaded once from the app's preferences on first use.
 */
public class ConfigUtils {

    private static final String PREFS = "genie_router_config";
    private static final ConfigUtils INSTANCE = new ConfigUtils();

    private SharedPreferences mPrefs;

    public static ConfigUtils getInstance() {
        return INSTANCE;
    }

    /** Loads the config once; later calls do nothing. */
    public synchronized void maybeInit(Context context) {
        if (mPrefs == null && context != null) {
            mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
