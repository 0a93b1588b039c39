/*
 * Keeps a server-supplied wall-clock time and advances it with the monotonic elapsedRealtime
 * clock. Reads therefore do not depend on the device clock once a server time is set. Until then,
 * or if the result is not positive, reads fall back to System.currentTimeMillis().
 */
package com.tencent.qqmusic.qplayer.baselib.util.ntp

import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog

private const val TAG = "NTPTimeManager"
private const val INVALID_TIME = -1L

object NTPTimeManager {
    private var serverTimeMillis = INVALID_TIME
    private var elapsedAtUpdate = INVALID_TIME

    fun updateServerTime(serverTime: Long) {
        val timePeriod = SystemClock.elapsedRealtime() - elapsedAtUpdate
        // 距上次更新超过一分钟才更新
        if (serverTime > 0 && timePeriod > 60000L) {
            MLog.debug(TAG, "updateServerTime: $serverTime")
            serverTimeMillis = serverTime
            elapsedAtUpdate = SystemClock.elapsedRealtime()
        }
    }

    fun getCurrentTime(): Long {
        if (serverTimeMillis > 0) {
            // Worked example: the server time is 1_000_000 and was stored at elapsed 5_000, so a
            // read at elapsed 8_000 returns 1_003_000.
            val currentTime = SystemClock.elapsedRealtime() - elapsedAtUpdate + serverTimeMillis
            return if (currentTime > 0) {
                currentTime
            } else {
                System.currentTimeMillis()
            }
        }
        return System.currentTimeMillis()
    }
}
