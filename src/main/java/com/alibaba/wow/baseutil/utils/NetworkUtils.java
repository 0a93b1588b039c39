/*
 * Every query starts from capabilities(), which reads the active network's NetworkCapabilities; a
 * null context, a missing ConnectivityManager or no active network all give null. The methods turn
 * that null into false or NETWORK_NO. getNetworkType picks the first matching transport in the
 * order Wi-Fi, Ethernet, cellular, and refines cellular with the TelephonyManager data network
 * type.
 */
package com.alibaba.wow.baseutil.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * State and type of the active network.
 */
public class NetworkUtils {

    /**
     * NETWORK_NO means there is no active network; NETWORK_UNKNOWN means a network is active but
     * its class could not be told.
     */
    public enum NetworkType {
        NETWORK_WIFI,
        NETWORK_5G,
        NETWORK_4G,
        NETWORK_3G,
        NETWORK_2G,
        NETWORK_ETHERNET,
        NETWORK_UNKNOWN,
        NETWORK_NO
    }

    private static NetworkCapabilities capabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        // getNetworkCapabilities can return null for a network that has just gone away, and that
        // case is treated like having no network.
        return network != null ? cm.getNetworkCapabilities(network) : null;
    }

    /** True when a network with internet capability is active. */
    public static boolean isConnected(Context context) {
        NetworkCapabilities caps = capabilities(context);
        // INTERNET only means the network claims internet access, not that access was checked, so
        // a captive-portal Wi-Fi still counts as connected.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** True on Wi-Fi that asks for a sign-in page before it lets traffic through. */
    public static boolean isWifiCaptivePortal(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return NetworkType.NETWORK_NO;
        }
        // Checked in this order, so a network reporting both Wi-Fi and cellular transports is
        // reported as Wi-Fi.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.NETWORK_WIFI;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.NETWORK_ETHERNET;
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Reading the data network type can need the phone-state permission; without it a
                // SecurityException is thrown and the result is NETWORK_UNKNOWN.
                int type = tm != null ? tm.getDataNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
                switch (type) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return NetworkType.NETWORK_5G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN, cellular data carried over Wi-Fi, is counted as 4G.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        return NetworkType.NETWORK_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return NetworkType.NETWORK_2G;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return NetworkType.NETWORK_UNKNOWN;
                    // Any code not listed above, such as UMTS or HSPA, is reported as 3G.
                    default:
                        return NetworkType.NETWORK_3G;
                }
            } catch (SecurityException e) {
                return NetworkType.NETWORK_UNKNOWN;
            }
        }
        // Other transports, such as Bluetooth, fall through to here.
        return NetworkType.NETWORK_UNKNOWN;
    }
}
