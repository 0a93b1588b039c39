/*
 * Follows the system default network through ConnectivityManager callbacks. register installs
 * networkCallback. onAvailable schedules a fresh getCurrentNetwork read on a background coroutine,
 * onLost reports TYPE_NONE at once, and onCapabilitiesChanged only logs. getCurrentNetwork
 * classifies the active network either from NetworkCapabilities or, when enableNewNetCheck is
 * false, from the older NetworkInfo. If either path throws, it reports TYPE_UNKNOWN. unregister
 * undoes register, and any failure there is only logged.
 */
package com.tencent.qqmusic.module.common.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.tencent.qqmusic.module.common.CMLog
import com.tencent.qqmusic.module.common.Global

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkCallback(
    val context: Context,
    val enableNewNetCheck: Boolean,
    netStateChanged: (NetworkUtil.NetworkBean) -> Unit
) :
    NetworkObserverInterface {

    private val TAG = "NetworkCallback"

    /**
     * This is looked up once when the object is built and is shared by register, unregister and
     * both classification paths.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {

        // The listener and the outer instance are passed in explicitly so the deferred lambda in
        // onAvailable can reach the outer getCurrentNetwork.
        private fun notifyStateChanged(
            netStateChanged: (NetworkUtil.NetworkBean) -> Unit,
            callback: NetworkCallback
        ) {
            netStateChanged.invoke(callback.getCurrentNetwork())
        }

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            CMLog.i(TAG, "[onAvailable] $network")
            // The read is pushed 5 ms later onto Dispatchers.Default instead of running inline, so
            // the listener is notified on a coroutine thread after this callback returns.
            Global.runDelayed({ notifyStateChanged(netStateChanged, this@NetworkCallback) }, 5)
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            CMLog.i(TAG, "[onCapabilitiesChanged] $network")
        }


        override fun onLost(network: Network) {
            super.onLost(network)
            CMLog.i(TAG, "[onLost] $network")
            // No query is made here. If a new default network replaces the lost one, its
            // onAvailable sends the fresh state.
            netStateChanged(NetworkUtil.NetworkBean.create(NetworkUtil.TYPE_NONE))
        }

    }

    /**
     * Null input gives TYPE_NONE. Wi-Fi is checked first, so a network with both Wi-Fi and
     * cellular transports counts as TYPE_WIFI. Cellular is refined by getMobileNetworkType, and
     * any other transport, for example Ethernet, gives TYPE_UNKNOWN.
     */
    private fun getNetworkType(network: Network?, networkCapabilities: NetworkCapabilities?): Int {
        if (network == null || networkCapabilities == null) {
            return NetworkUtil.TYPE_NONE;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // wifi
            return NetworkUtil.TYPE_WIFI;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkUtil.getMobileNetworkType(context);
        }
        // connected through another transport
        return NetworkUtil.TYPE_UNKNOWN
    }


    override fun getCurrentNetwork(): NetworkUtil.NetworkBean {
        // connected through another transport unless found otherwise
        var networkType: Int =
            NetworkUtil.TYPE_UNKNOWN
        try {
            if (enableNewNetCheck) {
                // activeNetwork is null when there is no default network, and getNetworkType maps
                // that to TYPE_NONE.
                val activeNetwork = connectivityManager.activeNetwork
                val activeNetworkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork)
                networkType = getNetworkType(activeNetwork, activeNetworkCapabilities)
            } else {
                // The older path gets NetworkInfo through a wrapper around getActiveNetworkInfo,
                // and null means there is no active network.
                val networkInfo: NetworkInfo? =
                    com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(
                        connectivityManager
                    )
                if (networkInfo != null) {
                    // A connected Wi-Fi network gives TYPE_WIFI and a connected mobile network
                    // goes through getMobileNetworkType. Any disconnected network gives TYPE_NONE,
                    // and a connected network of another type gives TYPE_UNKNOWN.
                    networkType = if (networkInfo.isConnected
                        && networkInfo.type == ConnectivityManager.TYPE_WIFI
                    ) {
                        // wifi
                        NetworkUtil.TYPE_WIFI
                    } else if (networkInfo.isConnected
                        && networkInfo.type == ConnectivityManager.TYPE_MOBILE
                    ) {
                        NetworkUtil.getMobileNetworkType(context)
                    } else if (!networkInfo.isConnected) {
                        NetworkUtil.TYPE_NONE
                    } else {
                        NetworkUtil.TYPE_UNKNOWN
                    }
                } else {
                    networkType = NetworkUtil.TYPE_NONE
                }
            }
        } catch (e: Exception) {
            // Each assignment is the last step of its branch, so an exception always leaves
            // networkType at TYPE_UNKNOWN.
            CMLog.i(TAG, "[fetchCurrentNetwork] e = $e")
        }

        CMLog.i(TAG, "[fetchCurrentNetwork] state = $networkType")

        return NetworkUtil.NetworkBean.create(networkType)
    }

    override fun unregister() {
        try {
            // Unregistering a callback that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: Exception) {
            CMLog.e(TAG, e)
        }
    }

    override fun register() {
        try {
            // the request is built but not used; the default network callback is registered instead
            val networkRequest = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            // The callback follows whichever network the system currently uses as default, not
            // every network that offers internet.
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (e: Exception) {
            CMLog.e(TAG, e)
        }
    }
}
