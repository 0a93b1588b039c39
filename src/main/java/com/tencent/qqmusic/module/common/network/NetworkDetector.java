/*
 * Checks connectivity in three separate ways: running the system ping command, picking a usable
 * Network from ConnectivityManager, and checking whether the active network is validated for
 * internet access. init must be called with a Context before the ConnectivityManager-based
 * methods, because they read the manager it stores. ping needs no setup and blocks the caller
 * until the child process exits.
 */
package com.tencent.qqmusic.module.common.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.tencent.qqmusic.module.common.CMLog;

public class NetworkDetector {

    private static final String TAG = "NetworkDetector";
    /**
     * Set only by init and null until then.
     */
    private ConnectivityManager connectivityManager;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetworkDetector() {
    }

    public void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Sends three echo requests through a shell process and waits for it to end. It returns true
     * when the exit status is 0, false for any other status, and null if starting or waiting
     * throws.
     */
    public Boolean ping() {
        Boolean netWorkConnected;
        Runtime runtime = Runtime.getRuntime();
        Process ping = null;
        try {
            ping = runtime.exec("ping -c 3 " + "music.example");
            netWorkConnected = ping.waitFor() == 0;
            CMLog.logger.i("NetworkDetector", "[ping] " + netWorkConnected);
        } catch (Exception e) {
            CMLog.logger.e("NetworkDetector", "[ping] error", e);
            netWorkConnected = null;
        }
        return netWorkConnected;
    }

    /**
     * Returns the active network if there is one. Otherwise it returns the first entry of
     * getAllNetworks whose NetworkInfo reports available, or null when none does.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Network findAvailableNetwork() {
        Network active = connectivityManager.getActiveNetwork();
        if (active != null) {
            return active;
        }
        Network[] allNetworks = connectivityManager.getAllNetworks();
        if (allNetworks != null) {
            for (Network n : allNetworks) {
                if (connectivityManager.getNetworkInfo(n).isAvailable()) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the active network has the VALIDATED capability. With no capabilities
     * it returns false, so the boxed result is never null.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public Boolean hasInternetCapability() {
        boolean hasInternet = false;
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (nc != null) {
            hasInternet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            CMLog.logger.i(TAG, "[detect] " + nc);
            CMLog.logger.i(TAG, "[detect] final:" + hasInternet + " up:" + nc.getLinkUpstreamBandwidthKbps() + " down:" + nc.getLinkDownstreamBandwidthKbps());
        }
        return hasInternet;
    }

    public Boolean isInternetAvailable() {
        return hasInternetCapability();
    }
}
