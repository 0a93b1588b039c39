/*
 * Classifies the active network and checks Wi-Fi and mobile availability through static queries.
 * It also keeps a static registry of weakly held listeners that are notified on Wi-Fi state
 * broadcasts. addListener registers one shared receiver with the app Context when none is
 * registered, and removeListener unregisters it once the registry is empty. Both methods are
 * synchronized on the class and prune cleared references. The receiver reads a snapshot of the
 * registry, so listeners may be added or removed while it is notifying.
 */
package com.alibaba.wow.oneservice.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网络状态及网络切换监听变化
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    public enum NetworkType {
        NET_TYPE_NONE,
        NET_TYPE_WIFI,
        NET_TYPE_4G,
        NET_TYPE_3G,
        NET_TYPE_2G
    }

    public static NetworkType getNetworkType(Context context) {
        try {
            // Defaults to NONE, which is also returned when there is no active network or its type
            // is neither Wi-Fi nor mobile.
            NetworkType netType = NetworkType.NET_TYPE_NONE;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(cm);
            if (networkInfo == null) {
                return netType;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NET_TYPE_WIFI;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Roaming only affects the LTE, EVDO_0 and CDMA tests. Every mobile subtype that
                // is not matched falls through to 2G. Example: LTE while roaming fails this test,
                // matches neither later list, and ends as NET_TYPE_2G.
                if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    netType = NetworkType.NET_TYPE_4G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                        subType == TelephonyManager.NETWORK_TYPE_HSDPA || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                    netType = NetworkType.NET_TYPE_3G;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                        subType == TelephonyManager.NETWORK_TYPE_EDGE || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                    netType = NetworkType.NET_TYPE_2G;
                } else {
                    netType = NetworkType.NET_TYPE_2G;
                }
            }
            return netType;
        } catch (Throwable e) {
            // Rethrows any caught throwable unchanged while the method declares no checked
            // exception.
            throw sneakyThrow(e);
        }
    }

    public static boolean isWifiSignalStrong(Context context) {
        try {
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // The RSSI is mapped onto 100 levels, 0 to 99, and anything above 70 counts as strong.
            // Any exception, such as missing Wi-Fi info, yields false.
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),100);
            return level > 70;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查当前网络状态 流量网络是否可用
     */
    public static boolean isMobileNetworkAvailable(Context context) throws Throwable {
        if (context != null) {
            ConnectivityManager mgrConn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(mgrConn);
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only availability is checked, not whether the network is connected, unlike
                    // NetworkStateMonitor. A null context returns false.
                    return info.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * 检查当前网络状态 网络可用
     */
    public static boolean isActiveNetworkAvailable(Context context) throws Throwable {
        if (context != null) {
            ConnectivityManager mgrConn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(mgrConn);
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 检查当前网络状态 WIFI是否可用
     */
    public static boolean isWifiNetworkAvailable(Context context) throws Throwable {
        if (context != null) {
            ConnectivityManager mgrConn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(mgrConn);
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return info.isAvailable();
                }
            }
        }
        return false;
    }

    public interface NetworkChangeListener {
        void onConnectivityChanged(boolean hasWifiConnectivity);
    }

    /**
     * Listeners are held through WeakReference, so a caller must keep its own strong reference or
     * its listener is silently dropped once collected.
     */
    static List<WeakReference<NetworkChangeListener>> listeners = new ArrayList<>();
    /**
     * Prevents the shared receiver from being registered twice. It is changed only inside the
     * synchronized add and remove methods.
     */
    private static boolean receiverRegistered;
    private static final NetworkConnectChangedReceiver connectChangedReceiver = new NetworkConnectChangedReceiver();

    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // The filter also admits CONNECTIVITY_ACTION, but only Wi-Fi network-state broadcasts
            // reach the listeners; others fall through without notification.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                try {
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        // Listeners receive true only when the Wi-Fi network state is CONNECTED.
                        // Connecting and disconnecting states report false.
                        final boolean isConnected = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                        // Iterates a copy because onReceive is not synchronized and the registry
                        // may change during the callbacks.
                        List<WeakReference<NetworkChangeListener>> tempListeners =
                                new ArrayList<>(listeners);
                        for (WeakReference<NetworkChangeListener> weakRef : tempListeners) {
                            NetworkChangeListener changeListener =
                                    (weakRef != null ? weakRef.get() : null);
                            if (changeListener != null) {
                                changeListener.onConnectivityChanged(isConnected);
                            }
                        }
                    }
                } catch (Exception e) {

                } catch (Error e) {

                }
            }
        }

    }

    public static synchronized void addListener(NetworkChangeListener listener) {
        // Passing null prunes only cleared references before adding. Adding the same listener
        // twice stores two references, so it is then notified twice per broadcast.
        removeListenerReferences(null);
        listeners.add(new WeakReference<>(listener));

        if (!receiverRegistered) {
            IntentFilter connectIntentFilter = new IntentFilter();
            PrivacyAdditionalProxy.addAction(connectIntentFilter, WifiManager.NETWORK_STATE_CHANGED_ACTION);
            PrivacyAdditionalProxy.addAction(connectIntentFilter, ConnectivityManager.CONNECTIVITY_ACTION);
            Context context = ProtocolManager.getProtocolProxy(
                WowAppServiceProtocol.class).getContext();
            context.registerReceiver(connectChangedReceiver, connectIntentFilter);
            receiverRegistered = true;
        }
    }

    private static void removeListenerReferences(@Nullable NetworkChangeListener listener) {
        Iterator<WeakReference<NetworkChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<NetworkChangeListener> weakRef = iterator.next();
            // A null or cleared reference is always removed. With a non-null listener, every
            // reference to it is removed too, so one removeListener undoes repeated adds.
            if (weakRef == null || weakRef.get() == null || weakRef.get() == listener) {
                iterator.remove();
            }
        }
    }

    public static synchronized void removeListener(NetworkChangeListener listener) {
        removeListenerReferences(listener);

        // Only an empty registry unregisters the receiver. If unregistration throws, as Android
        // does for a receiver that was never registered, the error is swallowed and
        // receiverRegistered stays unchanged.
        if (listeners.isEmpty()) {
            Context context = ProtocolManager.getProtocolProxy(
                WowAppServiceProtocol.class).getContext();
            try {
                context.unregisterReceiver(connectChangedReceiver);
                receiverRegistered = false;
            } catch (Throwable t) {

            }
        }
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
