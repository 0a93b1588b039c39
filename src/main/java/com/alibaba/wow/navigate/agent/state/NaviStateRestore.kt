/*
 * Persists the started navigation session as "id|millis" in shared preferences and, on the first
 * device connection after launch, stops a session left over from a previous run.
 * checkSessionWhenFirstLaunch creates a one-shot check task only when a stored value exists.
 * onGmaConnect runs and discards that task before delegating to GmaReconnectWork. The class also
 * owns both reconnect helpers and forwards init and disconnect to them.
 */
package com.alibaba.wow.navigate.agent.state

import android.content.Context

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils
import com.alibaba.wow.navigate.agent.AgentManager

class NaviStateRestore {
    private val TAG = "NaviStateRestore"
    val KEY_NAVI_SESSION = "navi_session"
    /**
     * 3000 * 1000 ms is 50 minutes, the same window the gateway helper checks.
     */
    val SESSION_TIMEOUT = 3000 * 1000
    private var mSessionCheckTask: SessionCheckTask? = null
    val gmaReconnectWork = GmaReconnectWork()
    val gatewayReconnectWork = GatewayReconnectWork()

    /**
     * Lets the fallback force stop run at most once per instance; a parsed session also turns it
     * off.
     */
    private var firstForceExit = true
    fun checkSessionWhenFirstLaunch() {
        val session = SharedPreferencesUtils.getString(KEY_NAVI_SESSION, "")
        if (!session.isNullOrEmpty()) {
            createCheckTask()
        }
    }

    fun createCheckTask() {
        mSessionCheckTask = SessionCheckTask()
    }

    fun init(context: Context) {
        gatewayReconnectWork.initWork(context)
    }

    fun onGmaConnect() {
        // Runs before the reconnect helper and is then nulled, so the check happens only on the
        // first connect.
        mSessionCheckTask?.checkSession()
        mSessionCheckTask = null
        gmaReconnectWork.onGmaConnect()
    }

    fun onGmaDisconnect() {
        gmaReconnectWork.onGmaDisconnect()
    }

    fun resetNaviSession() {
        SharedPreferencesUtils.putString(KEY_NAVI_SESSION, "")
    }

    fun updateStartNaviSession(sessionId: String) {
        // E.g. id "s1" at time 5000 is stored as "s1|5000"; an id containing a bar would split
        // into more than two parts and take the fallback branch.
        SharedPreferencesUtils.putString(KEY_NAVI_SESSION, "$sessionId|${System.currentTimeMillis()}")
    }

    inner class SessionCheckTask {
        fun checkSession() {
            val session = SharedPreferencesUtils.getString(KEY_NAVI_SESSION, "")
            LogUtils.d(AgentManager.TAG, "checkSessionWhenFirstLaunch session------------: $session")
            // An empty or reset value splits into one part and also takes the fallback branch.
            val sessionTimes = session?.split("|")
            if (sessionTimes != null && sessionTimes.size == 2) {
                try {
                    val id = sessionTimes[0]
                    val value = sessionTimes[1]
                    // E.g. a value stored 10 minutes ago gives 600,000, under 3,000,000, so the id
                    // is restored into the manager and silently stopped; older values are wiped. A
                    // non-numeric time throws, is only printed, and leaves firstForceExit
                    // unchanged.
                    if (System.currentTimeMillis() - value.toLong() < SESSION_TIMEOUT) {
                        AgentManager.instance.mStartNaviSession = id
                        AgentManager.instance.stopNaviEvent("SilentExit")
                        LogUtils.d(AgentManager.TAG, "checkSessionWhenFirstLaunch, stop session: $id")
                    } else {
                        SharedPreferencesUtils.putString(KEY_NAVI_SESSION, "")
                        LogUtils.d(AgentManager.TAG, "checkSessionWhenFirstLaunch, timeout")
                    }
                    firstForceExit = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                LogUtils.d(
                    AgentManager.TAG,
                    "isReconnectWaiting: ${gmaReconnectWork.isReconnectWaiting}, " +
                            "firstForceExit: $firstForceExit State: ${AgentManager.instance.naviState}"
                )
                // Forces a stop only when no reconnect wait is running, the phase is INITIAL and
                // this fallback has not fired yet.
                if (!gmaReconnectWork.isReconnectWaiting && firstForceExit &&
                    AgentManager.instance.naviState == NaviState.INITIAL
                ) {
                    firstForceExit = false
                    AgentManager.instance.forceStopNaviEvent()
                }
            }
        }
    }

    companion object {
        const val SESSION_TIMEOUT = 3000 * 1000 //50分钟
    }

}
