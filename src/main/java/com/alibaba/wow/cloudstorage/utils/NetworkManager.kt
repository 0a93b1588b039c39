/*
 * Classifies the device's active network as none, Wi-Fi, mobile or unknown, caches the result and
 * tells one listener about each change. startMonitoring stores the listener and registers a
 * callback for internet-capable Wi-Fi or cellular networks. Every callback event, and every
 * getCurrentNetworkType call, reruns updateNetworkType. The listener receives the old and new
 * types before the cached value is replaced. stopMonitoring unregisters only while a listener is
 * set, then clears it.
 */
package com.alibaba.wow.cloudstorage.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import com.alibaba.wow.baseutil.app.WowApp

object NetworkManager {

    private const val TAG = "NetworkManager"

    private var networkListener: NetworkListener? = null
    /**
     * Starts as UNKNOWN, so the first resolution to NONE, WIFI or MOBILE fires the listener.
     */
    private var currentNetWorkType: NetWorkType = NetWorkType.UNKNOWN

    /**
     * Resolved when the object is first touched, so the application must already exist by then.
     */
    private val connectivityManager: ConnectivityManager =
        WowApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Each handler ignores its network argument and re-reads the system's active default network
     * instead.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            WowLog.debug(TAG, "onAvailable: $network")
            updateNetworkType()
        }

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            WowLog.debug(TAG, "onCapabilitiesChanged: $network, $networkCapabilities")
            updateNetworkType()
        }

        override fun onLost(network: Network) {
            WowLog.debug(TAG, "onLost: $network")
            updateNetworkType()
        }
    }

    enum class NetWorkType {
        UNKNOWN,
        NONE,
        WIFI,
        MOBILE
    }

    interface NetworkListener {
        fun onNetworkTypeChanged(lastNetWork: NetWorkType, currentNetworkType: NetWorkType)
    }

    /**
     * This refreshes first, so calling it can fire the listener synchronously on the caller's
     * thread.
     */
    fun getCurrentNetworkType(): NetWorkType {
        updateNetworkType()
        WowLog.debug(TAG, "getCurrentNetworkType: $currentNetWorkType")
        return currentNetWorkType
    }

    fun updateNetworkType() {
        val network = connectivityManager.activeNetwork
        // Having no default network at all is reported as NONE.
        if (network == null) {
            val newWorkType = NetWorkType.NONE
            if (currentNetWorkType != newWorkType) {
                networkListener?.onNetworkTypeChanged(currentNetWorkType, newWorkType)
                currentNetWorkType = newWorkType
            }
            return
        }

        val capabilities = connectivityManager.getNetworkCapabilities(network)
        // A network whose capabilities can't be read is reported as UNKNOWN, not NONE.
        if (capabilities == null) {
            val newWorkType = NetWorkType.UNKNOWN
            if (currentNetWorkType != newWorkType) {
                networkListener?.onNetworkTypeChanged(currentNetWorkType, newWorkType)
                currentNetWorkType = newWorkType
            }
            return
        }
        // Wi-Fi is tested first, so a network with both transports counts as WIFI; other
        // transports, such as Ethernet, become UNKNOWN.
        val type = if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NetWorkType.WIFI
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NetWorkType.MOBILE
            } else {
                NetWorkType.UNKNOWN
            }
        // Same change-only rule as above: WIFI to MOBILE calls onNetworkTypeChanged(WIFI, MOBILE),
        // while a repeated WIFI calls nothing.
        if (currentNetWorkType != type) {
            networkListener?.onNetworkTypeChanged(currentNetWorkType, type)
            currentNetWorkType = type
        }
    }

    fun startMonitoring(listener: NetworkListener) {
        WowLog.debug(TAG, "startMonitoring")
        this.networkListener = listener
        // The request only limits which networks trigger callbacks; the reported type always comes
        // from the active network.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    fun stopMonitoring() {
        WowLog.debug(TAG, "stopMonitoring")
        try {
            // The listener doubles as the registered flag, since startMonitoring sets it before
            // registering; a second stop skips unregistering.
            if (networkListener != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
            networkListener = null
        } catch (e: Exception) {
            e.printStackTrace()
            WowLog.error(TAG, "stopMonitoring error: ${e.message}")
        }
    }
}
