/*
 * Registers one ConnectivityManager.NetworkCallback for networks that offer internet access and
 * have been validated. It fans each available, lost and capabilities-changed event out to every
 * registered NetworkStateCallback. The type passed to callbacks comes from
 * NetworkUtils.getNetworkType for the context at event time, not from the Network object the
 * system hands in. Callbacks can be added before or after startListening. The listening flag
 * guards startListening and stopListening, so neither registers or unregisters twice.
 */
package com.alibaba.wow.baseutil.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkStateListener {
    private static final String TAG = "NetworkStateListener";

    private final Context context;
    private final ConnectivityManager connectivityManager;
    /**
     * Copy-on-write list: dispatch iterates a snapshot, so adding or removing callbacks from
     * another thread, or from inside a callback, does not disturb a loop in progress.
     */
    private final CopyOnWriteArrayList<NetworkStateCallback> callbacks;
    /**
     * Becomes true only after registerNetworkCallback succeeds, and stopListening resets it.
     */
    private boolean listening = false;
    private NetworkCallback networkCallback;


    public interface NetworkStateCallback {
        void onNetworkAvailable(NetworkUtils.NetworkType networkType);

        void onNetworkLost(NetworkUtils.NetworkType networkType);

        /**
         * Does nothing by default, so implementers need only the available and lost events.
         */
        default void onCapabilitiesChanged(NetworkUtils.NetworkType networkType, NetworkCapabilities capabilities) {
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public NetworkStateListener(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        this.callbacks = new CopyOnWriteArrayList<>();

        // Checked after the fields are set; throwing here means the instance never reaches the
        // caller.
        if (connectivityManager == null) {
            throw new IllegalStateException("ConnectivityManager not available");
        }
    }

    private void registerCallback() {
        // Because VALIDATED is required, a network that is connected but has not passed the
        // system's internet check produces no onAvailable.
        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

        networkCallback = new NetworkCallback();
        try {
            // No Handler is given, so events arrive on ConnectivityManager's internal thread
            // rather than one the caller chooses. Receivers that touch UI must switch threads, for
            // example with MainTaskHandler.
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
            listening = true;
            LogUtils.d(TAG, "Started listening for network changes");
        } catch (Exception e) {
            // On failure listening stays false, so a later startListening retries the
            // registration.
            LogUtils.e(TAG, "Error registering network callback" + e);
        }
    }

    public void addCallback(@NonNull NetworkStateCallback callback) {
        callbacks.add(callback);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public NetworkUtils.NetworkType getNetworkType() {
        return NetworkUtils.getNetworkType(context);
    }

    public boolean isListening() {
        return listening;
    }

    public void removeCallback(@NonNull NetworkStateCallback callback) {
        callbacks.remove(callback);
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public void startListening() {
        if (listening) {
            LogUtils.w(TAG, "Already listening for network changes");
            return;
        }
        registerCallback();
    }

    public void stopListening() {
        if (!listening) {
            return;
        }
        if (networkCallback != null) {
            try {
                // A failure to unregister is only logged. The flag and field are reset anyway, so
                // a new registration can follow.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                LogUtils.e(TAG, "Error unregistering network callback " + e);
            }
        }
        listening = false;
        networkCallback = null;
    }

    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            NetworkUtils.NetworkType networkType = getNetworkType();
            LogUtils.d(TAG, "Network available: " + networkType);

            for (NetworkStateCallback callback : callbacks) {
                // Each callback runs in its own try block, so one throwing receiver does not stop
                // the rest from being notified.
                try {
                    callback.onNetworkAvailable(networkType);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error in network available callback" + e);
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            NetworkUtils.NetworkType networkType = getNetworkType();
            for (NetworkStateCallback callback : callbacks) {
                try {
                    callback.onCapabilitiesChanged(networkType, networkCapabilities);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error in capabilities changed callback" + e);
                }
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            NetworkUtils.NetworkType networkType = getNetworkType();
            LogUtils.d(TAG, "Network lost: " + networkType);

            for (NetworkStateCallback callback : callbacks) {
                try {
                    callback.onNetworkLost(networkType);
                } catch (Exception e) {
                    LogUtils.e(TAG, "Error in network lost callback" + e);
                }
            }
        }
    }
}
