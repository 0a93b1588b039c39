/*
 * Tracks how long the app stays in the foreground in this process, and how long the previous
 * launch ran. register() records the start time, reads and clears the persisted previous duration,
 * then observes app lifecycle events. Each ON_START stamps a foreground start time. Each ON_STOP
 * computes the session length, adds it to the running total, and persists the time elapsed since
 * register().
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusiccommon.SimpleMMKV

object UsageStatsManager {
    
    private const val TAG = "UsageStatsManager"
    
    /**
     * Length in milliseconds of the latest foreground session, updated on each ON_STOP.
     */
    private var onceDuration = 0L
    
    /**
     * totalDuration 表示一次"冷启动"操作后, 累积的"在应用内的停留时长"
     * 这里的"在应用内"可以认为是指"在监听时间区间内任意activity在的前台"
     * 注: totalDuration的统计仅针对本进程
     */
    private var totalDuration: Long = 0

    private var appUsageDuration = 0L

    private var foregroundStartTime: Long = 0L
    private var appStartTime: Long = 0L

    private var lastUsageDuration: Long = 0

    fun getTotalDuration(): Long {
        return totalDuration
    }

    fun getOnceDuration(): Long {
        return onceDuration
    }

    fun getLastAppUsageDuration(): Long {
        return lastUsageDuration
    }

    fun getAppUsageDuration(): Long {
        return appUsageDuration
    }

    fun register() {
        appStartTime = SystemClock.elapsedRealtime()
        // Read before being reset to 0, so the previous process's value survives only in
        // lastUsageDuration until the next ON_STOP persists a new one.
        lastUsageDuration = SimpleMMKV.mmkv.getLong("KEY_LAST_APP_USAGE_DURATION", 0)
        SimpleMMKV.mmkv.putLong("KEY_LAST_APP_USAGE_DURATION", 0)
        AppLifeCycleManager.addObserver { owner, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    foregroundStartTime = SystemClock.elapsedRealtime()
                }
                Lifecycle.Event.ON_STOP -> {
                    // Measured from register(), not from the first ON_START. For example,
                    // registering at 1000 ms and stopping at 61000 ms gives 60000.
                    appUsageDuration = SystemClock.elapsedRealtime() - appStartTime
                    // If ON_STOP arrives with no ON_START since the last stop, foregroundStartTime
                    // is 0 and this equals the whole elapsedRealtime.
                    onceDuration = SystemClock.elapsedRealtime() - foregroundStartTime
                    totalDuration += onceDuration
                    foregroundStartTime = 0
                    SimpleMMKV.mmkv.putLong("KEY_LAST_APP_USAGE_DURATION", appUsageDuration)
                    MLog.info(TAG, "onStop onceDuration:$onceDuration,totalDuration:$totalDuration,AppUsageDuration:$appUsageDuration")
                }
                else -> {
                }
            }
        }
    }
}
