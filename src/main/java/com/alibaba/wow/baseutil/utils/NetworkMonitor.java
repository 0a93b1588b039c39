/*
 * Owns a NetworkStateListener that forwards connectivity events to a single NetworkStateCallback,
 * and answers one-off queries about the current network through NetworkUtils. The callback must be
 * set with setStateCallback before startMonitoring, which throws otherwise. startMonitoring builds
 * a fresh listener and stopMonitoring unregisters and drops it. The monitoring flag makes repeated
 * start or stop calls do nothing.
 */
package com.alibaba.wow.baseutil.utils;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

/**
 * 具体流程:
 * NetworkMonitor
 * -> startMonitoring
 * -> startListening
 * -> NetworkStateListener
 * -> registerNetworkCallback
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";

    private final Context context;
    private boolean monitoring = false;
    private NetworkStateListener.NetworkStateCallback stateCallback;
    private NetworkStateListener stateListener;

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public NetworkMonitor(@NonNull Context context) {
        // Keeps the application context, so an Activity passed in is not held for the monitor's
        // lifetime.
        this.context = context.getApplicationContext();
    }

    private void startListening() {
        try {
            stateListener = new NetworkStateListener(context);
            // Only the callback set at this moment is attached. A later setStateCallback does not
            // reach a running listener until monitoring restarts.
            stateListener.addCallback(stateCallback);
            stateListener.startListening();
            LogUtils.d(TAG, "Using NetworkCallback for monitoring");
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to start NetworkCallback, falling back to BroadcastReceiver" + e);
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean isMobileNetwork() {
        NetworkUtils.NetworkType networkType = getNetworkType();
        // True only for the 2G to 5G cellular types; Wi-Fi and every other type give false.
        return networkType == NetworkUtils.NetworkType.NETWORK_2G ||
                networkType == NetworkUtils.NetworkType.NETWORK_3G ||
                networkType == NetworkUtils.NetworkType.NETWORK_4G ||
                networkType == NetworkUtils.NetworkType.NETWORK_5G;
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean isConnected() {
        return NetworkUtils.isNetworkConnected(context);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public boolean isWifi() {
        return getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI;
    }

    public void setStateCallback(@NonNull NetworkStateListener.NetworkStateCallback callback) {
        this.stateCallback = callback;
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public void startMonitoring() {
        if (monitoring) {
            LogUtils.w(TAG, "Already monitoring network changes");
            return;
        }
        if (stateCallback == null) {
            throw new IllegalStateException("NetworkStateCallback must be set before starting monitoring");
        }

        startListening();
        // Set even when startListening swallowed a failure, so stopMonitoring checks for a null
        // listener.
        monitoring = true;
        LogUtils.d(TAG, "Started network monitoring");
    }

    public void stopMonitoring() {
        if (!monitoring) {
            return;
        }

        if (stateListener != null) {
            stateListener.stopListening();
            stateListener = null;
        }

        monitoring = false;
        LogUtils.d(TAG, "Stopped network monitoring");
    }
}
