package com.tencent.qqmusic.qzdownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The access point of the active network, for download logs.
 */
public class NetworkManager {
    private static volatile Context context;

    public static void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    /** "wifi", "mobile" and the like, or "none" without a network or before init. */
    public static String getApn() {
        Context c = context;
        if (c == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
    }
}
