/*
 * Network checks for the downloader: availability prefers an app-supplied NetworkInterface from
 * Global over the system's active network, and a url counts as a network url only with an http or
 * https scheme. DNS holds the two resolver addresses that NetworkStatus fills.
 */
package com.tencent.qqmusic.qzdownloader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.Global;
import com.tencent.qqmusic.qzdownloader.module.base.inter.NetworkInterface;

/** Network checks of the downloader. */
public class NetworkUtils {

    /** The app's network check when it set one, else the system's active network. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInterface network = Global.getNetworkInterface();
        // The app's check wins even when context is null.
        if (network != null) {
            return network.isNetworkAvailable();
        }
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The DNS servers of the active network. */
    public static class DNS {
        public String primary;
        public String secondary;

        @Override
        public String toString() {
            return primary + "," + secondary;
        }
    }
}
