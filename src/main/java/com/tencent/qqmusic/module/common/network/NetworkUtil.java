/*
 * Sorts the device's current connection into the TYPE_* codes below and offers helpers around
 * them. getNetworkBean reads the active NetworkInfo and passes it to getNetworkType. That method
 * returns TYPE_WIFI or TYPE_NONE directly and hands mobile links to getMobileNetworkType, which
 * maps the radio type to a generation; for LTE-family types it checks the service state through
 * refineNetworkType to detect 5G non-standalone. isNetworkConnected and isWifiConnected do not
 * query the system; they test the state cached by the shared NetworkStatusManager observer.
 * getWifiIp returns null whenever a permission, service or address is missing.
 */
package com.tencent.qqmusic.module.common.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.tencent.qqmusic.module.common.CMLog;
import com.tencent.qqmusic.module.common.Global;
import com.tencent.qqmusic.module.common.network.ip.IpUtil;
import com.tencent.qqmusic.module.common.permission.PermissionUtil;

/**
 * 网络工具类
 */
public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /**
     * 初始值/无效网络值
     */
    public static final int TYPE_INVALID = 900;

    /**
     * 没有网络
     */
    public static final int TYPE_NONE = 1000;
    /**
     * 未知网络类型
     */
    public static final int TYPE_UNKNOWN = 1010;
    /**
     * 未知的移动网络类型
     */
    public static final int TYPE_UNKNOWN_MOBILE = 1020;
    /**
     * 2G 网络
     */
    public static final int TYPE_2G = 1021;
    /**
     * 3G 网络
     */
    public static final int TYPE_3G = 1022;
    /**
     * 4G 网络
     */
    public static final int TYPE_4G = 1023;
    /**
     * 5G 网络
     */
    public static final int TYPE_5G = 1024;

    /**
     * 5G non-standalone: an LTE-family radio type whose service state text reports an NR state, as
     * decided in getMobileNetworkType.
     */
    public static final int TYPE_5G_NSA = 1025;
    /**
     * WIFI 网络
     */
    public static final int TYPE_WIFI = 1030;

    /**
     * LTE_CA 的移动网络类型值
     */
    public static final int LTE_CA_TYPE = 19;

    /**
     * NR 的移动网络类型值
     */
    public static final int NR_TYPE = 20;

    /**
     * Returns NR_TYPE when the default data subscription's ServiceState text shows an NR state,
     * and otherwise returns the given type unchanged. Any exception while reading the state also
     * leaves the type unchanged.
     */
    @SuppressLint("MissingPermission")
    private static int refineNetworkType(TelephonyManager tm, int type) {
        try {
            ServiceState serviceState = tm.createForSubscriptionId(getDefaultSubId()).getServiceState();
            if (serviceState != null && containsNrState(serviceState.toString())) {
                type = NR_TYPE;
            }
        } catch (Exception ignore) {
        }
        return type;
    }

    /**
     * 网络信息实体类
     */
    public static class NetworkBean {
        /**
         * 网络类型
         */
        public int networkType = TYPE_UNKNOWN;

        /**
         * Null until set, and it stays null when the active-network lookup yields none.
         */
        @Nullable
        public NetworkInfo networkInfo = null;

        /**
         * 不要直接创建对象(使用{@link #create(int)})
         */
        private NetworkBean() {
        }

        /**
         * 创建网络信息对象
         */
        public static NetworkBean create(int networkType) {
            return new NetworkBean().setNetworkType(networkType);
        }

        /**
         * 复制并创建一个新的对象
         */
        public NetworkBean copy() {
            // The copy gets the same type and the same NetworkInfo reference; the NetworkInfo is
            // shared, not cloned.
            return create(networkType).setNetworkInfo(networkInfo);
        }

        /**
         * 设置原始数据对象
         */
        public NetworkBean setNetworkInfo(NetworkInfo info) {
            networkInfo = info;
            return this;
        }

        /**
         * 设置网络类型
         */
        public NetworkBean setNetworkType(int newNetworkType) {
            networkType = newNetworkType;
            return this;
        }
    }

    /**
     * 获取网络的基本信息
     */
    @NonNull
    @WorkerThread
    public static NetworkBean getNetworkBean(Context context) {
        // A null context, a missing ConnectivityManager or a failing lookup each yields
        // TYPE_UNKNOWN with no NetworkInfo, so callers always get a non-null bean.
        if (context == null) {
            return NetworkBean.create(TYPE_UNKNOWN);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NetworkBean.create(TYPE_UNKNOWN);
        }
        NetworkInfo info;
        try {
            // The active NetworkInfo is read through a static wrapper that takes the manager as
            // its argument; any exception it throws is handled just below.
            info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(cm);
        } catch (Exception e) {
            return NetworkBean.create(TYPE_UNKNOWN);
        }
        return NetworkBean.create(getNetworkType(context, info)).setNetworkInfo(info);
    }

    /**
     * 判断当前网络类型
     */
    @WorkerThread
    private static int getNetworkType(@NonNull Context c, @Nullable NetworkInfo info) {
        // Only a connected NetworkInfo counts: null or not connected gives TYPE_NONE. Wi-Fi gives
        // TYPE_WIFI, mobile is refined by radio type, and any other transport gives TYPE_UNKNOWN.
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return TYPE_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return getMobileNetworkType(c);
                default:
                    return TYPE_UNKNOWN;
            }
        } else {
            return TYPE_NONE;
        }
    }

    private static int getDefaultSubId() {
        return SubscriptionManager.getDefaultDataSubscriptionId();
    }

    /**
     * 获取移动网络类型
     */
    public static int getMobileNetworkType(@NonNull Context c) {
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return TYPE_UNKNOWN_MOBILE;
        }
        int networkType;
        // Without READ_PHONE_STATE the radio type is treated as unknown, so the result becomes
        // TYPE_UNKNOWN_MOBILE instead of a guess.
        if (c.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            networkType = com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getNetworkType(tm);
        } else {
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }

        switch (networkType) {
            // 未知的移动网络
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return TYPE_UNKNOWN_MOBILE;

            // 2G的网络
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;

            // 3G的网络
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;

            // 4G的网络
            case LTE_CA_TYPE:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                // Example: NETWORK_TYPE_LTE with service state text containing "nrState=CONNECTED"
                // returns TYPE_5G_NSA; the same radio type with no NR state returns TYPE_4G.
                if (refineNetworkType(tm, networkType) == NR_TYPE) {
                    return TYPE_5G_NSA;
                }
                return TYPE_4G;

            // 5G的网络
            case NR_TYPE:
                return TYPE_5G;
        }
        // Any radio type not listed above falls back to unknown mobile.
        return TYPE_UNKNOWN_MOBILE;
    }

    /**
     * 获取wifi地址ip
     */
    @Nullable
    public static String getWifiIp() {
        try {
            // Returns null without touching WifiManager when ACCESS_WIFI_STATE is not granted.
            if (!PermissionUtil.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) Global.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return null;
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo == null) {
                return null;
            }
            int ip = wifiInfo.getIpAddress();
            // Zero is treated as no assigned address, so the result is null rather than a dotted
            // string.
            if (ip == 0) {
                return null;
            }
            return IpUtil.intToIp(ip);
        } catch (Throwable throwable) {
            // Any Throwable from the permission check or the system services is logged and turned
            // into null.
            CMLog.logger.w("CacheValueProxy", "getWifiIp error" + throwable);
        }
        return null;
    }

    public static boolean isValidNetworkType(int networkType) {
        // Only TYPE_NONE is rejected, so TYPE_UNKNOWN, TYPE_UNKNOWN_MOBILE and TYPE_INVALID all
        // count as valid.
        return networkType != TYPE_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        // Uses the observer's cached state instead of asking ConnectivityManager.
        int netType = NetworkStatusManager.getObserver().getNetState();
        return isValidNetworkType(netType);
    }

    public static boolean isCellularType(int networkType) {
        // TYPE_5G_NSA and TYPE_UNKNOWN_MOBILE are not counted as cellular here.
        return networkType == TYPE_2G || networkType == TYPE_3G
                || networkType == TYPE_4G || networkType == TYPE_5G;
    }

    private static boolean containsNrState(String networkInfo) {
        // Matches substrings of ServiceState.toString(), so it depends on that text containing an
        // "nrState=" field; null or empty text gives false.
        return !TextUtils.isEmpty(networkInfo)
                && (networkInfo.contains("nrState=NOT_RESTRICTED") || networkInfo.contains("nrState=CONNECTED"));
    }

    public static boolean isWifiType(int networkType) {
        return networkType == TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        // Reads the same cached observer state as isNetworkConnected.
        int netType = NetworkStatusManager.getObserver().getNetState();
        return isWifiType(netType);
    }

}
