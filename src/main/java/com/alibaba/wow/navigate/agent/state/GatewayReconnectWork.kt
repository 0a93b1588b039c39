/*
 * Ends a remembered navigation session once the gateway link comes back. A caller records a
 * session id with addRetrySessionId. initWork stores the context and registers a receiver. When
 * the receiver's broadcast carries state 1, onGatewayConnect sends a "SilentExit" stop if the
 * switch is on and the id is non-empty, less than 50 minutes old and equal to the manager's
 * current start session.
 */
package com.alibaba.wow.navigate.agent.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateSwitch
import com.alibaba.wow.navigate.agent.AgentManager

class GatewayReconnectWork {
    val TAG = "GatewayReconnectWork"
    var context: Context? = null
    var lastRetrySessionId = ""
    var lastTime = 0L

    /**
     * Overwrites any earlier id, so only the latest session can be retried; the timestamp starts
     * the age window.
     */
    fun addRetrySessionId(sessionId: String) {
        lastRetrySessionId = sessionId
        lastTime = System.currentTimeMillis()
        LogUtils.d(TAG, "addRetrySessionId lastRetrySessionId: $lastRetrySessionId")
    }

    fun clearRetry() {
        lastRetrySessionId = ""
        lastTime = 0
    }

    fun initWork(context: Context) {
        this.context = context
        registerGmaAttachReceiver()
    }

    /**
     *  判断设备 Gateway 服务是否连接
     *  @return Boolean，true：可用；false：不可用
     */
    fun isGateWayConnected(): Boolean {
        // With no core instance the result defaults to true.
        val instance = AiLabsCore.getInstance()
        LogUtils.d(TAG, "isGateWayConnected: ${instance?.isOnLine}")
        return instance?.isOnLine ?: true
    }

    fun onGatewayConnect() {
        LogUtils.d(
            TAG,
            "onGatewayConnect lastRetrySessionId: $lastRetrySessionId, " +
                    "mStartNaviSession: ${AgentManager.instance.mStartNaviSession}, " +
                    "time: ${System.currentTimeMillis() - lastTime}"
        )
        if (NavigateSwitch.isEnabled()) {
            // 3000 * 1000 ms is 50 minutes; e.g. a matching id recorded 10 minutes ago triggers
            // the stop, one recorded an hour ago does not.
            if (!TextUtils.isEmpty(lastRetrySessionId)
                && System.currentTimeMillis() - lastTime < 3000 * 1000
                && lastRetrySessionId == AgentManager.instance.mStartNaviSession
            ) {
                AgentManager.instance.stopNaviEvent("SilentExit")
            }
            // Clears whether or not the stop was sent, but only while the switch is on.
            clearRetry()
        }
    }

    fun registerGmaAttachReceiver() {
        // Does nothing until initWork sets a context.
        context?.let {
            val receiver = GmaAttachChangeBroadcastReceiver()
            val intentFilter = IntentFilter()
            PrivacyAdditionalProxy.addAction(intentFilter, "com.alibaba.genie.wow.gma_attach_change")
            it.registerReceiver(receiver, intentFilter)
            LogUtils.d(TAG, "registerGmaAttachReceiver>>>")
        }
    }

    inner class GmaAttachChangeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.d(TAG, "GmaAttachChangeBroadcastReceiver>>>")
            intent?.let {
                // A missing extra reads as -1 and is ignored like any value other than 1.
                val state = it.getIntExtra("state", -1)
                LogUtils.d(TAG, "GmaAttachChangeBroadcastReceiver state: $state")
                if (state == 1) {
                    onGatewayConnect()
                }
            }
        }
    }

}
