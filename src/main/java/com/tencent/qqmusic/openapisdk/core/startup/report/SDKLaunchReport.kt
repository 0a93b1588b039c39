/*
 * Sends the startup timing report at most once. It gathers SDK and player-process durations from
 * DeltaTime and from values saved in MMKV, logs them, and submits an SDKInitReport only when they
 * pass the sanity limits.
 */
package com.tencent.qqmusic.openapisdk.core.startup.report

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime
import com.tencent.qqmusiccommon.SimpleMMKV

/**
 * 主进程和播放进程初始化时间上报
 */
object SDKLaunchReport {

    const val TAG = "SDKLaunchReport"

    private var reported = false

    private var mainThread = true

    var isMainThread: Boolean
        get() = mainThread
        set(value) {
            mainThread = value
        }

    // 上报耗时上限(ms)
    var timeLimitMs = 5000

    fun reportLaunchEnd() {
        if (reported) {
            return
        }
        // Set before the work is done, so even if a later step throws, every later call returns
        // early.
        reported = true
        MLog.info(TAG, "============== SDK_LAUNCH_END ==============")
        val sdkInit = DeltaTime.getDuration("SDK_INIT")
        val providerInit = SimpleMMKV.mmkv.getLong("PLAYER_PROCESS_PROVIDER_INIT", 0L)
        val serviceInit = SimpleMMKV.mmkv.getLong("QQPlayerServiceNew_Init", 0L)
        val playerProcessInit = DeltaTime.getDuration("PLAYER_PROCESS_INIT")
        // Player-process time not covered by provider and service init, e.g. 900 - (200 + 300) =
        // 400 ms.
        val otherPlayerInit = playerProcessInit - (providerInit + serviceInit)
        val sb = StringBuilder(
            "bootPrintMainText  sdkInit($sdkInit),providerInit($providerInit),serverCreate"
                    + "($serviceInit),playProcessInit($playerProcessInit)"
        )
        sb.append(", otherPlayerInit:$otherPlayerInit")
        sb.append(", isMainThread:${isMainThread}")
        MLog.info(TAG, sb.toString())
        "Log$sb"
        // 容错处理，耗时数据异常时不上报
        if ((sdkInit > timeLimitMs) || (providerInit > timeLimitMs) || (serviceInit == 0L) || (serviceInit > timeLimitMs)
            || (playerProcessInit == 0L) || (playerProcessInit > 3 * timeLimitMs)) {
            // Reached when SDK, provider or service time exceeds timeLimitMs, when service or
            // player-process time is zero, or when player-process time exceeds three times the
            // limit (15000 ms by default).
            MLog.warn(TAG, "cancel Report time is too long")
            return
        }
        SDKInitReport(sdkInit, providerInit, serviceInit, playerProcessInit, otherPlayerInit, isMainThread).report()
    }
}
