/*
 * Answers connectivity questions through a ConnectivityManager that is fetched lazily from the app
 * Context, which ProtocolManager supplies at construction. It also forwards connectivity-change
 * broadcasts to a single listener. The manager is cached in a field shared by the three query
 * methods. registerListener stores the receiver that unregisterListener later removes, so
 * unregistering only affects the most recently registered listener.
 */
package com.alibaba.wow.oneservice.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;

import java.util.HashMap;
import java.util.Map;

public class NetworkStateMonitor {
    private final Context context;
    private ConnectivityManager connectivityManager;
    private BroadcastReceiver receiver;
    private Map<String, BroadcastReceiver> receivers = new HashMap<>();

    public NetworkStateMonitor() {
        // The Context comes from the app protocol proxy, so construction requires ProtocolManager
        // to supply it.
        context = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class).getContext();
    }

    public boolean isNonWifiNetworkAvailable() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
            }

            // The active network info is obtained through a wrapper class given the cached
            // manager, rather than by calling the manager directly.
            NetworkInfo networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(connectivityManager);
            // True only for an available, connected active network whose type is not Wi-Fi, such
            // as a connected mobile network.
            return networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected() && networkInfo.getType() != ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean isNetworkAvailable() {
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
            }

            NetworkInfo networkInfo = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager
                    .getActiveNetworkInfo(connectivityManager);
            return networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean isWifiAvailable() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        }

        // Asks for Wi-Fi network info by type rather than for the active network, so the answer
        // does not depend on which network is active.
        NetworkInfo networkInfo = connectivityManager.
                getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected();
    }

    public boolean registerListener(final NetworkStateListener listener) {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent is not inspected. On every connectivity broadcast the listener gets
                // the monitor itself, so it can query the current state.
                if (listener != null) {
                    listener.onNetworkStateChanged(NetworkStateMonitor.this);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            context.registerReceiver(receiver, intentFilter);
            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    public boolean unregisterListener() {
        try {

            if(receiver == null) {
                return false;
            }
            // The receiver field is not cleared, so a second call tries to unregister again.
            // Android throws for an already-unregistered receiver, and this method then returns
            // false.
            context.unregisterReceiver(receiver);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(NetworkStateMonitor networkStateMonitor);
    }
}
