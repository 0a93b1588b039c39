package com.tencent.qqmusiccommon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.util.ConditionUtils;
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface;
import com.tencent.qqmusic.module.common.network.NetworkStatusManager;
import com.tencent.qqmusic.module.common.network.NetworkUtil;

/**
 * Manager of network APN.
 */
public final class ApnManager {


    /**
     * Init.
     *
     * @param context Context of App.
     */
    public static void init(Context context) {
        // Attaches the shared observer to the context; the query methods below read their values
        // from this observer.
        NetworkStatusManager.getObserver().initWithAppContext(context);
    }

    /**
     * Get last network type.
     *
     * @return Network type value.
     */
    public static Integer getLastApnType() {
        return NetworkStatusManager.getObserver().getNetStateValue();
    }

    /**
     * @return Network type bean.
     */
    @NonNull
    public static NetworkUtil.NetworkBean getNetworkBean() {
        return NetworkStatusManager.getObserver().getCurrentNetBean();
    }

    /**
     * Get current network type.
     *
     * @return Network type value.
     */
    public static int getApnType() {
        return NetworkStatusManager.getObserver().getNetState();
    }

    /**
     * Refresh network type value.
     *
     * @param context Context of App.
     */
    public static void refresh(Context context) {
        // Steps run in this order: initialize the manager, then start monitoring.
        NetworkStatusManager.getInstance().init(context);
        NetworkStatusManager.getObserver().registerReceiver(context);
    }

    /**
     * Stop monitoring started by {@link #refresh(Context)}.
     *
     * @param context Context of App.
     */
    public static void destroy(Context context) {
        NetworkStatusManager.getObserver().unregisterReceiver(context);
    }

    /**
     * Check if the read is WI-FI now.
     *
     * @return Boolean check result.
     */
    public static boolean isWifi() {
        return getApnType() == 1021;
    }

    /**
     * Check if the read is 2G now.
     *
     * @return Boolean check result.
     */
    public static boolean is2G() {
        return getApnType() == 1022;
    }

    /**
     * Check if the read is 3G now.
     *
     * @return Boolean check result.
     */
    public static boolean is3G() {
        return getApnType() == 1023;
    }

    /**
     * Check if the read network connection 4G now.
     *
     * @return Boolean check result.
     */
    public static boolean is4G() {
        // Either 1025 or 1024 counts as 4G.
        return getApnType() == 1025
                || getApnType() == 1024;
    }

    /**
     * Check if the read network connects now.
     *
     * @return Boolean check result.
     */
    public static boolean isConnected() {
        // True for every value except 1000, including 1030 and any value not listed here.
        // isConnectedNonSpecial is the check that also excludes 1030.
        return getApnType() != 1000;
    }

    /**
     * Check the valid of the read network.
     *
     * @param context Context App.
     * @return Boolean check result, true the network is worked, false not.
     */
    public static boolean isActiveNetworkCapable(Context context) {
        // Returns false if the service, the active network or its capabilities is null. Returns
        // true only when the system has marked the active network as validated, not merely when it
        // is connected.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            Network network = connMgr.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            }
        }
        return false;
    }

    /**
     * 检查是否为常规网络
     *
     * @return 常规网络返回true, 非常规网络返回false
     */
    public static boolean isSupportedNetwork() {
        // The same five values matched by isWifi, is2G, is3G and is4G. 1030 and any other
        // connected value are not supported.
        return ConditionUtils.equalsAny(getApnType(),
                1021,
                1022,
                1023,
                1025,
                1024);
    }


    /**
     * 检查是否为非特殊网络
     */
    public static boolean isConnectedNonSpecial() {
        // Connected by the 1000 rule but not the 1030 value.
        return isConnected() && !isSpecialNetwork();
    }

    /**
     * 检查是否是特殊网络
     *
     * @return true，是特殊网络
     */
    public static boolean isSpecialNetwork() {
        return getApnType() == 1030;
    }


    /**
     * Add the network change callback listener.
     *
     * @param networkChangeInterface Listener call back.
     */
    public static void addNetworkChangeListener(NetworkChangeInterface networkChangeInterface) {
        NetworkStatusManager.getObserver().addNetChangeCallback(networkChangeInterface);
    }

    /**
     * Set Network type value.
     *
     * @param networkType Network value, such as 1021 is WI-FI etc.
     */
    public static void setNetworkType(Integer networkType) {
        NetworkStatusManager.getObserver().setDebugNetState(networkType);
    }

    /**
     * Remove the network change callback listener.
     *
     * @param networkChangeInterface Listener call back.
     */
    public static void removeNetworkChangeListener(NetworkChangeInterface networkChangeInterface) {
        NetworkStatusManager.getObserver().removeNetChangeCallback(networkChangeInterface);
    }


}
