package com.tencent.qqmusic.innovation.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    private static volatile boolean connected = false;
    private static volatile int networkType = -1;

    /**
     * Reads the active network again and caches whether it is connected and its type.
     */
    public static void updateNetworkState(boolean force) {
        if (!force && networkType != -1) {
            return;
        }
        Context context = UtilContext.getContext();
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
            networkType = info == null ? ConnectivityManager.TYPE_DUMMY : info.getType();
        } catch (SecurityException e) {
            connected = false;
            networkType = -1;
        }
    }

    public static boolean isConnected() {
        updateNetworkState(false);
        return connected;
    }

    public static int getNetworkType() {
        updateNetworkState(false);
        return networkType;
    }

    /**
     * The first non-loopback address of this device, IPv4 or IPv6 as asked, or "" when none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    if (host == null) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return host;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = host.indexOf('%');
                        return zone < 0 ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            MLog.errorException("NetworkUtils", e);
        }
        return "";
    }

}
