/*
 * Keeps per-mark timings from elapsedRealtime in a concurrent map: mark stores a start time and
 * then overwrites it with the elapsed time, which getDuration reads back.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import java.util.concurrent.ConcurrentHashMap

/**
 * 方便统计Player.Init与Player.InitProvider的耗时。
 */
object DeltaTime {
    const val TAG = "DeltaTime"
    const val sdkInitMark = "SDK_INIT"
    const val playerProcessInitMark = "PLAYER_PROCESS_INIT"
    const val playerProcessProviderInitMark = "PLAYER_PROCESS_PROVIDER_INIT"
    private var baseTimeSet = 0L
    private var baseTime = 0L

    private const val launchMark = "launch"
    private val markTimes = ConcurrentHashMap<String, Long>()

    /**
     * Only the first non-zero value is kept. mark logs offsets from it, so it should be an
     * elapsedRealtime value.
     */
    fun setBaseTime(baseTime: Long) {
        if (0L == baseTimeSet) {
            baseTimeSet = baseTime
            this.baseTime = baseTime
        }
    }

    /**
     * Returns 0 for a null or unknown mark. Between the first and second mark calls it returns the
     * stored start time, not a duration.
     */
    fun getDuration(mark: String?): Long {
        if (mark == null || !markTimes.containsKey(mark)) {
            return 0
        }
        return markTimes[mark] ?: 0
    }

    // 第一次调用记录开始时间，再次调用记录耗时
    fun mark(mark: String) {
        val currentTime = SystemClock.elapsedRealtime()
        val start = markTimes[mark]
        if (start == null || start <= 0) {
            markTimes[mark] = currentTime
            MLog.info(TAG, "[markStart] : $mark")
        } else {
            val delta = currentTime - start
            markTimes[mark] = delta
            MLog.info(TAG, "[markEnd] : $mark ${currentTime - baseTime} (+$delta)")
        }
    }
}
