package com.alipay.scansdk.comm;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings the scan SDK keeps in the host app's preferences. */
public class SDKSettingsConfig {
    public static final String SDK_PRODUCT_ID = "ALIPAY_SCAN_SDK";
    /** Key of the code-consult server address; none is built in. */
    public static final String KEY_SERVER_URL = "consult_server_url";
    private static final String PREFS = "alipay_scan_sdk_settings";

    private static SharedPreferences prefs() {
        Context c = HostApplication.getInstance().getApplicationContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    public static String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }
}
