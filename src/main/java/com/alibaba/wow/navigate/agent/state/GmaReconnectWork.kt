/*
 * Decides what happens to an active navigation when the device link drops or returns.
 * onGmaDisconnect records the time and, while navigating, starts a 15-second main-thread timer
 * that runs DisconnectTask; otherwise it cancels the server link. onGmaConnect compares the device
 * UUID with the last one. A different device just cancels the timer. The same device within the
 * wait cancels it and queries the sync task status to stop or reconnect. The same device after the
 * wait checks a pending stop retry.
 */
package com.alibaba.wow.navigate.agent.state

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager

class GmaReconnectWork {
    /**
     * Bound to the main looper, so DisconnectTask runs on the main thread.
     */
    val mHandler = Handler(Looper.getMainLooper())
    private val waitingTime = 15 * 1000L
    var gmaDisconnectTime = 0L

    //是否等待断开
    var isReconnectWaiting = false

    var lastDeviceUUID = ""

    /**
     * One reused instance lets removeCallbacks cancel exactly the runnable posted by startWait.
     */
    var disConnectTask = DisconnectTask()

    //是否需要主动重试 stopNavi 事件
    var needRetryStopEvent = false

    private fun checkRetryStopEvent() {
        val connectTime = System.currentTimeMillis() - gmaDisconnectTime
        LogUtils.d(AgentManager.TAG, "checkRetryStopEvent connectTime: $connectTime")
        //处理 1 小时内的 stop 事件
        if (connectTime < 3600 * 1000) {
            LogUtils.d(
                AgentManager.TAG,
                "GmaReconnectWork checkRetryStopEvent needRetryStopEvent: $needRetryStopEvent " +
                        "state: ${AgentManager.instance.naviState}"
            )
            if (needRetryStopEvent) {
                // Cleared before the state check, so at most one retry follows each set, even when
                // the phase is not INITIAL.
                needRetryStopEvent = false
                if (AgentManager.instance.naviState == NaviState.INITIAL) {
                    AgentManager.instance.stopNaviEvent("Force", true)
                }
            }
        }
    }

    fun onGmaConnect() {
        val deviceUUID = RuntimeAPI.getDeviceInfo().UUID
        // A different device drops the pending wait without running any of its stop logic.
        if (!TextUtils.equals(deviceUUID, lastDeviceUUID)) {
            isReconnectWaiting = false
            mHandler.removeCallbacks(disConnectTask)
        } else {
            if (isReconnectWaiting) {
                isReconnectWaiting = false
                mHandler.removeCallbacks(disConnectTask)
                // The answer arrives in a callback; empty content stops an active navigation or
                // forces a stop event, otherwise an active navigation reconnects and an idle one
                // gets a forced stop.
                RuntimeContext.getInstance().taskManager.getSyncTaskStatus(
                    "Amap-Navigation"
                ) { code, content ->
                    LogUtils.d(AgentManager.TAG, "getSyncTaskStatus code: $code content: $content")
                    if (TextUtils.isEmpty(content)) {
                        if (AgentManager.instance.naviState == NaviState.NAVIGATING ||
                            AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP
                        ) {
                            AgentManager.instance.stopNavi()
                            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaConnect; device is exit, stopNavi>>")
                        } else {
                            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaConnect; device is exit, exited>>")
                            AgentManager.instance.stopNaviEvent("Force", isForceStop = true)
                        }
                    } else {
                        if (AgentManager.instance.naviState == NaviState.NAVIGATING ||
                            AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP
                        ) {
                            AgentManager.instance.startReconnect()
                            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaConnect doReconnect>>>>")
                        } else {
                            AgentManager.instance.forceStopNaviEvent()
                            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaConnect exitTask>>>>")
                        }
                    }
                }
            } else {
                checkRetryStopEvent()
            }
        }
        // Stored after the comparison so the next connect is compared against this device.
        lastDeviceUUID = deviceUUID
    }

    fun onGmaDisconnect() {
        // Recorded in every phase, so checkRetryStopEvent measures from the latest drop.
        gmaDisconnectTime = System.currentTimeMillis()
        if (AgentManager.instance.naviState == NaviState.NAVIGATING ||
            AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP
        ) {
            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaDisconnect startWait>>>>")
            startWait()
        } else {
            LogUtils.d(AgentManager.TAG, "GmaReconnectWork onGmaDisconnect; INITIAL state")
            AgentManager.instance.cancelConnectLinkServer()
        }
    }

    fun startWait() {
        isReconnectWaiting = true
        // Each call posts another runnable; only onGmaConnect removes pending ones.
        mHandler.postDelayed(disConnectTask, waitingTime)
    }

    inner class DisconnectTask : Runnable {
        override fun run() {
            // Cleared first so a later connect takes the checkRetryStopEvent path instead of the
            // status query.
            isReconnectWaiting = false
            LogUtils.d(AgentManager.TAG, "GmaReconnectWork start DisconnectTask>>>")
            // Only NAVIGATING is stopped here, while the disconnect check also counts
            // NAVIGATING_AMAP as active.
            if (AgentManager.instance.naviState == NaviState.NAVIGATING) {
                AgentManager.instance.stopNavi()
                LogUtils.d(AgentManager.TAG, "GmaReconnectWork DisconnectTask stopNavi>>")
            }
            // If the device is still not connected after the wait, the stop event is forced and
            // the server link cancelled.
            if (!NavigateManager.instance.isDeviceConnect()) {
                AgentManager.instance.forceStopNaviEvent()
                AgentManager.instance.cancelConnectLinkServer()
            }
        }
    }
}
