/*
 * Records a periodic heartbeat so the stored data shows how long the app process stays alive.
 * start() runs once and first reports the figures KeepStorage holds from earlier runs. It then
 * launches a loop that calls refreshBeat every beatIntervalMillis. Each beat increments the
 * counter, writes the count and timestamp to KeepStorage, and publishes the timestamp on a shared
 * flow that consumeBeat callers collect.
 */
package com.alibaba.wow.keepalive.component

import com.alibaba.wow.baseutil.app.WowApp
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.delay

object KeepBeat {
    private const val TAG = "KeepBeat"
    const val beatIntervalMillis = 10_000L  // 10s

    private var started = false
    private var lastBeatTime: Long? = null
    private var beatCount = 0L

    private val scope = KeepScope
    /**
     * replay = 1 means a collector that subscribes late gets the latest beat timestamp at once.
     * DROP_OLDEST means emit drops old values instead of suspending when the buffer is full.
     */
    private val beatChannel = MutableSharedFlow<Long>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private fun refreshBeat(currentTimeStamp: Long = System.currentTimeMillis()) {
        beatCount++
        lastBeatTime = currentTimeStamp
        // 唤醒其他等待心跳的线程
        scope.launchInScope {
            beatChannel.emit(currentTimeStamp)
        }
        KeepStorage.setBeatCount(beatCount)
        KeepStorage.setBeatEnd(currentTimeStamp)
        // With the 10s interval, beats 5, 10, 15 are logged in release builds; debug builds log
        // every beat.
        if (WowApp.isDebug() || beatCount % 5 == 0L) { // 每50s记录一次心跳
            KeepLog.logDebug(
                TAG,
                "save latest beat time: $currentTimeStamp, counter: $beatCount"
            )
            // Process priority details are logged only while the app is in the background.
            if (!WowApp.isForeground()) {
                KeepLog.logDebug(
                    TAG,
                    "oom_adj_score: ${KeepUtil.getOomScoreAdj()}, importance: ${KeepUtil.getProcessImportance()}"
                )
            }
        }
    }

    private fun reportLaunchState() {
        // This runs before setBeatStart writes the new launch time, so anything it saves is taken
        // from the values stored before this launch.
        KeepStorage.saveHistoryAlivePeriod()
        KeepStorage.setBeatStart(System.currentTimeMillis())
        KeepStorage.getHistoryAlivePeriod()?.let {
            // The stored beat count is read here before start() launches the beat loop, so it is
            // the value that was stored earlier.
            KeepUt.trackKeepAlivePeriod(it, KeepStorage.getBeatCount())
            KeepLog.logWarn(TAG, "detect app new launch at ${System.currentTimeMillis()}, latest active lifecycle: $it")
        }
        KeepStorage.getTrafficConsume()?.let {
            KeepUt.trackEvent("keep_alive_traffic_consume", it)
        }
        // A summary is tracked only when both the stages and the alive period are non-null.
        KeepStorage.getKeepAliveStages()?.let {
            KeepStorage.getHistoryAlivePeriod()?.let { alivePeriod ->
                KeepUt.trackSummary(alivePeriod, it)
            }
        }
    }

    /**
     * Each call starts its own collector that never completes by itself. block first receives the
     * replayed latest timestamp, then every new beat.
     */
    fun consumeBeat(block: (Long) -> Unit) {
        scope.launchInScope {
            beatChannel.collect { block(it) }
        }
    }

    fun getBeatCount() = beatCount

    /**
     * This replaces only the in-memory counter; the next refreshBeat increments from this value
     * and stores the result.
     */
    fun saveBeatCount(count: Long) {
        beatCount = count
    }

    @Synchronized
    fun start() {
        // The started flag, together with @Synchronized, makes repeated or concurrent calls launch
        // only one beat loop.
        if (started) {
            return
        }
        started = true
        // 统计app生命周期期间
        reportLaunchState()
        KeepLog.logDebug(TAG, "start global beat...")
        // 定时更新时间戳
        KeepScope.launchContinuouslyInScope {
            refreshBeat()
            delay(beatIntervalMillis)
        }
        KeepStatistics.init(WowApp.getApplication())
    }
}
