/*
 * Drives timed and event-triggered refreshes of the config managers in configList. initManager
 * runs once: it wires RemoteConfigManager's parse callback, initializes the managers off the main
 * thread, subscribes to global events and does a first refresh. refreshManager allows one refresh
 * per 60 seconds unless the user ID changed. When it proceeds, it refreshes each manager in the
 * background and restarts the timed loop.
 */
package com.tencent.qqmusic.openapisdk.core.config

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object ConfigRefreshManager {

    private const val TAG = "ConfigRefreshManager"
    private val configList by lazy(LazyThreadSafetyMode.NONE) {
        listOf(CommonConfigManager)
    }
    private val initialized = AtomicBoolean(false)

    private var refreshJob: Job? = null

    private fun createRefreshJob() {
        // Cancelling first keeps a single loop alive. When the loop's own refreshManager call gets
        // past the throttle, it replaces the running job with a new one, and the old loop stops.
        refreshJob?.cancel()
        refreshJob = AppScope.launchIO {
            while (isActive) {
                delay(CommonConfigManager.getConfigRefreshInterval())
                refreshManager()
            }
        }
    }

    private var lastRefreshTime = AtomicLong(0)

    private var lastConfig = ""

    private fun registerEventHandler() {
        GlobalEventHandler.addHandler { businessEvent ->
            onBusinessEvent(businessEvent)
        }
    }

    fun initManager() {
        // compareAndSet lets the body run only for the first caller, even when calls happen at the
        // same time.
        if (initialized.compareAndSet(false, true)) {
            // Registered synchronously, before the background init and first refresh are launched.
            RemoteConfigManager.init()
            AppScope.launchIO {
                configList.forEach {
                    it.init()
                }
                registerEventHandler()
                refreshManager()
            }
        }
    }

    private fun onBusinessEvent(pEvent: BaseBusinessEvent) {
        when (pEvent.code) {
            // Events with code 1006 ask for a refresh, which is still throttled unless the user ID
            // changed.
            1006 -> {
                refreshManager()
            }
        }
    }

    /**
     * 配置标识变化或强制刷新时不受 60s 间隔限制
     */
    private fun refreshManager(pForce: Boolean = false) {
        val config = Global.loginModuleApi.getUserId()
        val isForce = if (pForce) {
            true
        } else {
            config != this.lastConfig
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Example: last refresh at 100000 ms, now 130000 ms, same user: 30000 < 60000 and the
        // refresh is not forced, so it returns. A different user ID passes regardless of elapsed
        // time.
        if (elapsedRealtime - lastRefreshTime.get() < 60 * 1000L && !isForce) { // 固定60S
            MLog.debug("methodControlTime", "refreshManager is too busy")
            return
        }
        lastRefreshTime.set(elapsedRealtime)
        MLog.debug(TAG, "[refreshManager] refresh config and  force is  $isForce")
        lastConfig = config
        AppScope.launchIO {
            configList.forEach {
                it.refresh(isForce)
            }
        }
        createRefreshJob()
    }
}
