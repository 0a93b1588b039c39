/*
 * Retries the shared info refresh whenever this receiver fires, whatever the action. It checks
 * connectivity first, then refreshes NavigateGlobalInfo only when a network is available.
 */
package com.alibaba.wow.navigate.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.NetworkUtils
import com.alibaba.wow.navigate.data.NavigateGlobalInfo

class ConnectivityBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val TAG = "ConnectivityBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val isAvailable = NetworkUtils.isNetworkAvailable(context)
        LogUtils.d(TAG, "onReceive: action = ${intent?.action} isAvailable = $isAvailable refreshUsualInfoSuccess = ${NavigateGlobalInfo.refreshUsualInfoSuccess}")
        // A refresh runs only while refreshUsualInfoSuccess is false, so once that flag reads
        // true, later broadcasts skip the refresh.
        if (isAvailable && !NavigateGlobalInfo.refreshUsualInfoSuccess) {
            NavigateGlobalInfo.refreshUsualInfo()
        }
    }
}
