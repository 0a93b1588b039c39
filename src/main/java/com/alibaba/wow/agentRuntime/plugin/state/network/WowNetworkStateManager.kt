/*
 * Classifies the device network by checking, in order, the application, connectivity and Wi-Fi
 * type.
 */
package com.alibaba.wow.agentRuntime.plugin.state.network

import androidx.annotation.RequiresPermission

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.NetworkUtils

object WowNetworkStateManager {
    /**
     * 获取状态
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    fun getNetworkState(): WowNetworkState {
        // No application gives Unknown, no connection NotReachable, Wi-Fi ReachableViaWiFi, and
        // any other connected type WWAN; UnAuthorized is never returned here.
        val application = WowApp.getApplication() ?: return WowNetworkState.WowNetworkStateUnknown
        if (!NetworkUtils.isConnected(application)) {
            return WowNetworkState.WowNetworkStateNotReachable
        }
        if (NetworkUtils.getNetworkType(application) === NetworkUtils.NetworkType.NETWORK_WIFI) {
            return WowNetworkState.WowNetworkStateReachableViaWiFi
        }
        return WowNetworkState.WowNetworkStateReachableViaWWAN
    }
}
