/*
 * Collects runtime statistics for the keep-alive process. Lifecycle events are added to an
 * in-memory list under a per-process session id. Heartbeat callbacks from KeepBeat periodically
 * read this app's cumulative Wi-Fi and mobile traffic and flush the event list. Record methods
 * only add to a synchronized list, so nothing is flushed until init has hooked into KeepBeat.
 */
package com.alibaba.wow.keepalive.component

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.PowerManager
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Collections
import java.util.LinkedList
import java.util.UUID

object KeepStatistics {

    private const val TAG = "KeepStatistics"
    private const val KEY_TIME = "time"
    private const val EVENT_BEGIN_LAUNCH = "beginLaunch"
    private const val EVENT_APP_WAKEUP = "appWakeup"
    private const val EVENT_ENTER_FOREGROUND = "enterForeground"
    private const val EVENT_ENTER_BACKGROUND = "enterBackground"
    private const val EVENT_MEMORY_WARNING = "memoryWarning"
    private const val KEY_GMA_STATE = "gma_state"

    /**
     * Generated once per process, so every batch that flushEvents reports from this process
     * carries the same uuid.
     */
    private val sessionId = UUID.randomUUID().toString()
    /**
     * Each entry is a one-key map from event name to its details, e.g. {"appWakeup": {"time":
     * <millis>}}.
     */
    private val events: MutableList<Map<String, Any>> = Collections.synchronizedList(LinkedList())

    private val startTime = System.currentTimeMillis()

    private fun isPowerSaveMode(): Boolean {
        return WowApp.getApplication().getSystemService(PowerManager::class.java)?.isPowerSaveMode == true
    }

    /**
     * Battery changes are only logged, along with the current power-save state; nothing is added
     * to the event list.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // level * 100 is computed as an integer before the float division, e.g. level 45 and
            // scale 100 give 4500 / 100f = 45.0.
            val batteryPct: Float = level * 100 / scale.toFloat()
            KeepLog.logDebug(
                TAG, "level: $level" +
                        ", scale: $scale" +
                        ", batteryPct: $batteryPct" +
                        ", in powerSaveMode: ${isPowerSaveMode()}"
            )
        }
    }

    /**
     * With 100 or fewer events, the whole list is serialized to KeepStorage and kept in memory, so
     * later calls write it again with newer events appended. At 101 or more events, it is reported
     * through KeepUt with the session id and then cleared.
     */
    private fun flushEvents() {
        if (events.size > 100) {
            val eventsStr = JSON.toJSONString(events)
            KeepUt.trackStages(mutableMapOf("uuid" to sessionId, "info" to eventsStr))
            events.clear()
        } else {
            val eventsStr = JSON.toJSONString(events)
            KeepStorage.setKeepAliveStages(eventsStr)
        }
    }

    private fun recordProcessCpuTime() {
        try {
            // Fields are read by zero-based position after splitting on whitespace; positions 13
            // to 16 hold the four CPU time counters in clock ticks.
            val reader = BufferedReader(FileReader(File("/proc/${android.os.Process.myPid()}/stat")))
            val stats = reader.use { it.readLine() }
            val timestamp = System.currentTimeMillis()
            val statSlices = stats.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Integer division by 100 turns ticks into whole seconds, matching the s units in the
            // log, e.g. 2350 ticks becomes 23.
            val utime = statSlices[13].toLong() / 100 // user mode
            val stime = statSlices[14].toLong() / 100 // kernel mode
            val cutime = statSlices[15].toLong() / 100 // waited-for children, user mode
            val cstime = statSlices[16].toLong() / 100 // waited-for children, kernel mode
            val totalTime = utime + stime + cutime + cstime
            if (WowApp.isDebug() || WowApp.isBeta()) {
                KeepLog.logDebug(
                    TAG, "process cpu time (to ${timestamp.formatTimestamp()}) -> " +
                        "utime: ${utime}s, stime: ${stime}s, cutime: ${cutime}s, cstime: ${cstime}s; " +
                        "total: ${totalTime}s"
                )
            }
        } catch (e: Exception) {
            KeepLog.logError(TAG, "recordProcessCpuTime error $e")
        }
    }

    private fun recordTrafficConsume() {
        try {
            val uid = android.os.Process.myUid()
            // Slots: 0 is Wi-Fi received, 1 is Wi-Fi sent, 2 is mobile received, 3 is mobile sent,
            // all in bytes.
            val consume = arrayOf(0L, 0L, 0L, 0L)
            val networkStatsManager = WowApp.getApplication()
                .getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
            val endTime = System.currentTimeMillis()
            var wifiStats: NetworkStats? = null
            var mobileStats: NetworkStats? = null
            try {
                // The range starts at epoch 0, so the totals cover all history the system keeps
                // for this uid, not just this session.
                wifiStats = networkStatsManager.queryDetailsForUid(
                    ConnectivityManager.TYPE_WIFI,
                    null, 0, endTime, uid
                )
                wifiStats.useStats { stats ->
                    do {
                        val bucket = NetworkStats.Bucket()
                        // The do-while calls getNextBucket once even when there are no buckets; it
                        // then returns false and nothing is added.
                        val nextBucket = stats.getNextBucket(bucket)
                        if (nextBucket) {
                            consume[0] += bucket.rxBytes
                            consume[1] += bucket.txBytes
                        }
                    } while (stats.hasNextBucket())
                }
                mobileStats = networkStatsManager.queryDetailsForUid(
                    ConnectivityManager.TYPE_MOBILE,
                    null, 0, endTime, uid
                )
                mobileStats.useStats { stats ->
                    do {
                        val bucket = NetworkStats.Bucket()
                        val nextBucket = stats.getNextBucket(bucket)
                        if (nextBucket) {
                            consume[2] += bucket.rxBytes
                            consume[3] += bucket.txBytes
                        }
                    } while (stats.hasNextBucket())
                }
                KeepStorage.saveTrafficConsume(consume, 0L to endTime)
                if (WowApp.isDebug() || WowApp.isBeta()) {
                    KeepLog.logDebug(
                        TAG, "traffic consume (to ${endTime.formatTimestamp()}) -> " +
                            "wifiRx: ${consume[0]}B, wifiTx: ${consume[1]}B, " +
                            "mobileRx: ${consume[2]}B, mobileTx: ${consume[3]}B"
                    )
                }
            } finally {
                wifiStats?.close()
                mobileStats?.close()
            }
        } catch (e: Exception) {
            KeepLog.logError(TAG, "recordTrafficConsume error $e")
        }
    }

    fun recordAppWakeup() {
        events.add(mapOf(EVENT_APP_WAKEUP to mapOf(KEY_TIME to System.currentTimeMillis())))
    }

    fun recordForegroundState(foreground: Boolean) {
        events.add(
            mapOf(
                (if (foreground) EVENT_ENTER_FOREGROUND else EVENT_ENTER_BACKGROUND) to
                    mapOf(KEY_TIME to System.currentTimeMillis())
            )
        )
    }

    fun recordGmaState(state: Int) {
        events.add(
            mapOf(
                KEY_GMA_STATE to mapOf(
                    KEY_TIME to System.currentTimeMillis(),
                    "state" to state
                )
            )
        )
    }

    fun recordMemoryWarning(level: Int) {
        events.add(
            mapOf(
                EVENT_MEMORY_WARNING to mapOf(
                    KEY_TIME to System.currentTimeMillis(),
                    "level" to level
                )
            )
        )
    }

    private const val KEY_HEARTBEAT_TIME = "heartbeat_time"

    fun init(context: Context) {
        KeepLog.logDebug(TAG, "in powerSaveMode: ${isPowerSaveMode()}")
        // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the current battery state
        // right after registration.
        context.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Both checks read the beat count at callback time. At beat 30, traffic is recorded and
        // then events are flushed; at beat 12 only traffic is recorded; at beat 10 only the flush
        // runs.
        KeepBeat.consumeBeat {
            if (KeepBeat.getBeatCount() % 6 == 0L) recordTrafficConsume()
            if (KeepBeat.getBeatCount() % 5 == 0L) flushEvents()
        }
    }
}

/**
 * Works like use for Closeable: it runs block, closes the stats afterwards even if block throws,
 * and returns block's result.
 */
private inline fun <R> NetworkStats.useStats(block: (NetworkStats) -> R): R {
    try {
        return block(this)
    } finally {
        close()
    }
}
