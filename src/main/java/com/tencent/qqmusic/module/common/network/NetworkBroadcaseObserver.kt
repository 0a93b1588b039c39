/*
 * Reports connectivity changes through a broadcast receiver. register subscribes the receiver to
 * the connectivity-change action. Each matching broadcast re-reads the network through NetworkUtil
 * and hands the result to netStateChanged, and unregister detaches the receiver. Call register
 * before unregister, because unregistering a receiver that was never registered throws, and that
 * exception is only logged.
 */
package com.tencent.qqmusic.module.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.tencent.qqmusic.module.common.CMLog

class NetworkBroadcaseObserver(
    val context: Context,
    netStateChanged: (NetworkUtil.NetworkBean) -> Unit
) :
    NetworkObserverInterface {

    private val TAG = "NetworkBroadcaseObserver"

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            val action = intent.action
            // Other actions are ignored, and the state is read fresh from NetworkUtil instead of
            // from the intent's extras.
            if (action != null && action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val bean = getCurrentNetwork()
                CMLog.i(TAG, "[onReceive] ConnectivityManager netType:${bean.networkType}")
                netStateChanged(bean)
            }
        }
    }

    override fun getCurrentNetwork(): NetworkUtil.NetworkBean {
        return NetworkUtil.getNetworkBean(context)
    }

    override fun unregister() {
        try {
            context.unregisterReceiver(receiver)
        } catch (e: Exception) {
            CMLog.e(TAG, e)
        }
    }

    override fun register() {
        @Suppress("DEPRECATION") val filter = IntentFilter()
        PrivacyAdditionalProxy.addAction(filter, ConnectivityManager.CONNECTIVITY_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported, and this one is
            // not exported, so other apps cannot deliver to it.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }


}
