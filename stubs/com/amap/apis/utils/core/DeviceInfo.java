// Stand-in for the AMap core SDK's device info helper (com.amap.apis.utils.core.DeviceInfo):
// a per-install device id (adiu) kept in preferences, the model, the key and the network type.
package com.amap.apis.utils.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class DeviceInfo {
    /** The adiu: created once per install. */
    public static synchronized String q(Context context) {
        SharedPreferences sp = context.getSharedPreferences("amap_core_device", Context.MODE_PRIVATE);
        String adiu = sp.getString("adiu", null);
        if (adiu == null) {
            adiu = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("adiu", adiu).apply();
        }
        return adiu;
    }

    public static String getDeviceId(Context context) {
        return q(context);
    }

    public static String getAppKey(Context context) {
        return AppInfo.j(context);
    }

    public static String getChannel(Context context) {
        return "";
    }

    public static String getModel(Context context) {
        return android.os.Build.MODEL == null ? "" : android.os.Build.MODEL;
    }

    /** 1 for Wi-Fi, 0 for mobile, -1 when offline (the ConnectivityManager type). */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? -1 : info.getType();
        } catch (Throwable e) {
            return -1;
        }
    }
}
