/*
 * Tracks the AMap app's navigation and link state alongside the shared AgentManager navigation
 * state, and decides when AMap guidance triggers screen casting and when AMap's exit or arrival
 * ends a session. onNaviInfo is the main entry point. It maps incoming NaviInfo types to
 * setAMapState, which accepts only the two companion constants and notifies AgentManager on
 * change, and while isEnableScreenCasting is true it forwards each update through a NaviInfoTask
 * built on the given sender. setLinkState records the connection time that checkAndResetAMapLink
 * uses to recycle a long-lived link server connection.
 */
package com.alibaba.wow.navigate.agent.amap

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentContext
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.gma.tftp.BlockingQueueSender
import com.alibaba.wow.navigate.agent.state.NaviState
import com.alibaba.wow.navigate.agent.task.NaviInfoTask
import com.amap.llm.agent.api.AMapLinkStateCallback
import com.amap.llm.agent.api.NaviInfo

class AMapControl(
    val mAgentContext: AgentContext,
    val sender: BlockingQueueSender
) {

    /**
     * Set true by startAMapNavi and cleared by startWowNavi, by the "never" projection mode, and
     * by AMap exit or arrival. onNaviInfo forwards data only while it is true.
     */
    var isEnableScreenCasting = false
    /**
     * Wall-clock milliseconds when the link last became CONNECTED, and 0 otherwise; see
     * setLinkState.
     */
    private var mAMapLinkTime = 0L
    private var mAMapState = AMAP_APP_NONE
    /**
     * Milliseconds at which the "times" confirmation prompt was shown, where 0 means no prompt is
     * pending. It is reset whenever the state goes to AMAP_APP_NONE.
     */
    var screenCastConfirmTimes = 0L
    private var mAMapLinkState = AMapLinkStateCallback.LinkState.DISCONNECTED
    /**
     * One hour in milliseconds (3,600,000). A CONNECTED link older than this is eligible for
     * reconnecting.
     */
    private var mAMapLinkMaxTime = 1000 * 60 * 60
    /**
     * A single task instance is reused for every forwarded NaviInfo, and onNaviInfo sets its flag
     * and data before each start.
     */
    private var mAMapNaviInfoTask = NaviInfoTask(sender)

    val aMapState
        get() = mAMapState

    /**
     * Acts only when wow's own navigation is not running. The gaodeProjectionMode string picks the
     * behavior: "auto" casts at once on the AMap channel, "times" records the prompt time and asks
     * the user, "never" disables casting, and any other value does nothing.
     */
    private fun onAMapStartNavi() {
        if (AgentManager.instance.naviState != NaviState.NAVIGATING) {
            when (mAgentContext.gaodeProjectionMode) {
                "auto" -> {
                    NavigateManager.instance.aguiController.startScreenCast(AgentManager.instance.TYPE_CHANNEL_AMAP)
                }
                "times" -> {
                    screenCastConfirmTimes = System.currentTimeMillis()
                    NavigateManager.instance.aguiController.screenCastConfirm()
                }
                "never" -> {
                    isEnableScreenCasting = false
                }
            }
        }
    }

    /**
     * Clears the AMap state in every case, but the session teardown, reported as a silent exit,
     * runs only when naviState is NAVIGATING_AMAP.
     */
    fun aMapNaviArrived() {
        setAMapState(AMAP_APP_NONE)
        if (AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP) {
            AgentManager.instance.enableTrivial(false)
            AgentManager.instance.naviState = NaviState.INITIAL
            AgentManager.instance.stopNaviEvent("SilentExit", channel = AgentManager.instance.TYPE_CHANNEL_AMAP)
            LogUtils.d("AgentManager", "aMapNaviArrived")
        }
    }

    /**
     * Does the same teardown as aMapNaviArrived but reports it as a user exit. With isNeedTips it
     * also sends an error code to the agui controller, and only when a session was actually torn
     * down.
     */
    fun aMapNaviStopOrDisconnect(isNeedTips: Boolean = false) {
        setAMapState(AMAP_APP_NONE)
        if (AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP) {
            AgentManager.instance.enableTrivial(false)
            AgentManager.instance.naviState = NaviState.INITIAL
            AgentManager.instance.stopNaviEvent("UserExit", channel = AgentManager.instance.TYPE_CHANNEL_AMAP)
            LogUtils.d("AgentManager", "aMapNaviStopOrDisconnect")

            if (isNeedTips) {
                NavigateManager.instance.aguiController.sendApiErrorCode(
                    "108",
                    "高德地图App已退出，请检查后再投屏"
                )
            }
        }
    }

    /**
     * Reconnects the link server only when the link has stayed CONNECTED for over an hour and no
     * AMap navigation is active. For example, a link connected at t and checked at t+3,700,000 ms
     * with naviState INITIAL triggers cancel and then connect. Every path returns false.
     */
    fun checkAndResetAMapLink(): Boolean {
        if (mAMapLinkState == AMapLinkStateCallback.LinkState.CONNECTED)
            if (System.currentTimeMillis() - mAMapLinkTime > mAMapLinkMaxTime) {
                if (AgentManager.instance.naviState != NaviState.NAVIGATING_AMAP && aMapState != AMAP_APP_NAVIGATING) {
                    AgentManager.instance.cancelConnectLinkServer()
                    AgentManager.instance.connectLinkServer()
                    return false
                } else {
                    return false
                }
            }
        return false
    }

    fun dismissScreenCastConfirm() {
        // Only a prompt shown within the last 15 seconds counts as pending, so older or zero
        // timestamps are ignored. Clearing the timestamp first makes a second call a no-op.
        if (screenCastConfirmTimes > 0 && System.currentTimeMillis() - screenCastConfirmTimes < 15 * 1000) {
            LogUtils.d("AgentManager", "dismissScreenCastConfirm getNaviState: " + AgentManager.instance.naviState)
            screenCastConfirmTimes = 0
            // Exits the runtime task started in onNaviInfo only if no navigation has begun in the
            // meantime.
            if (AgentManager.instance.naviState == NaviState.INITIAL) {
                RuntimeAPI.exitTask("Amap-Navigation")
            }
        }
    }

    fun onNaviInfo(naviInfo: NaviInfo?) {
        // While wow's own navigation runs, AMap updates only adjust the tracked AMap state, with
        // no session changes and no forwarding.
        if (AgentManager.instance.naviState == NaviState.NAVIGATING) {
            LogUtils.d("AgentManager", "wow is navigating, AMap naviInfo return")
            if (naviInfo?.type == 7) { //开始导航
                setAMapState(AMAP_APP_NAVIGATING)
            } else if (naviInfo?.type == 100) {//退出导航
                setAMapState(AMAP_APP_NONE)
            } else if (naviInfo?.type == 200) { //到达目的地
                setAMapState(AMAP_APP_NONE)
            }
            return
        }
        if (naviInfo?.type == 7) { //开始导航
            // The start sequence runs only on the transition into navigating, so repeated type-7
            // updates do not prompt or cast again. isCanStartNavi decides from the info that
            // catStartTask returns.
            if (mAMapState != AMAP_APP_NAVIGATING) {
                val naviInteractionInfo = RuntimeAPI.catStartTask("Amap-Navigation")
                if (AgentManager.instance.isCanStartNavi(naviInteractionInfo)) {
                    onAMapStartNavi()
                }
            }
            setAMapState(AMAP_APP_NAVIGATING)
        } else if (naviInfo?.type == 100) {//退出导航
            // Casting is disabled before teardown so the forwarding check below skips this final
            // update.
            isEnableScreenCasting = false
            dismissScreenCastConfirm()
            aMapNaviStopOrDisconnect()
        } else if (naviInfo?.type == 200) { //到达目的地
            isEnableScreenCasting = false
            dismissScreenCastConfirm()
            aMapNaviArrived()
        }

        // Reached for every info type when casting is enabled, including null or unrecognised
        // ones.
        if (isEnableScreenCasting) {
            mAMapNaviInfoTask.setTaskFlag(1)
            mAMapNaviInfoTask.setData(naviInfo)
            mAMapNaviInfoTask.start()
        } else {
            LogUtils.d("AgentManager", "enableScreenCasting is false, return!")
        }
    }

    fun resetScreenCastConfirmTimes() {
        screenCastConfirmTimes = 0
    }

    /**
     * Values other than the two constants are ignored. Going to NONE always clears the
     * confirmation timestamp, even when the state is already NONE. AgentManager is notified only
     * when the value actually changes, for example from NONE to NAVIGATING.
     */
    fun setAMapState(state: Int) {
        if (state == AMAP_APP_NONE || state == AMAP_APP_NAVIGATING) {
            if (state == AMAP_APP_NONE) {
                resetScreenCastConfirmTimes()
            }
            if (state != mAMapState) {
                mAMapState = state
                AgentManager.instance.updateBusinessNaviState()
            }
        }
    }

    /**
     * A null value is ignored and keeps the previous state. Only CONNECTED stamps the current
     * time, and any other state resets the time to 0.
     */
    fun setLinkState(linkState: AMapLinkStateCallback.LinkState?) {
        if (linkState != null) {
            mAMapLinkState = linkState
            mAMapLinkTime = if (linkState == AMapLinkStateCallback.LinkState.CONNECTED) {
                System.currentTimeMillis()
            } else {
                0
            }
        }
    }

    /**
     * Marks the session as AMap-driven, which is the condition both teardown methods check before
     * acting.
     */
    fun startAMapNavi() {
        AgentManager.instance.enableTrivial(true)
        isEnableScreenCasting = true
        AgentManager.instance.naviState = NaviState.NAVIGATING_AMAP
        AgentManager.instance.sendAMapKeyNaviInfo()
        LogUtils.d("AgentManager", "startAMapNavi sendAMapKeyNaviInfo----------------")

    }

    /**
     * Casts on the wow channel unless wow navigation is already running.
     */
    fun startScreenCastByWow() {
        if (AgentManager.instance.naviState != NaviState.NAVIGATING) {
            NavigateManager.instance.aguiController.startScreenCast(AgentManager.instance.TYPE_CHANNEL_WOW)
        }
    }

    /**
     * Turns off AMap forwarding so that only the SDK's key navi info is sent.
     */
    fun startWowNavi() {
        isEnableScreenCasting = false
        AgentManager.instance.enableTrivial(true)
        AgentManager.instance.sendSdkKeyNaviInfo()
        LogUtils.d("AgentManager", "startWowNavi sendSdkKeyNaviInfo----------------")
    }

    /**
     * These are the only values setAMapState accepts.
     */
    companion object {
        const val AMAP_APP_NONE = 0
        const val AMAP_APP_NAVIGATING = 1
    }
}
