/*
 * Polls AudioStreamP2PHelper for a file's info every 30 seconds in the manager's scope and parses
 * the JSON into ResInfo. Positive growth of downloadSize is added to a running total. The first
 * valid sample only sets the baseline. stopCollecting ends the loop, takes one last sample and
 * reports the total with extraInfo to the listener.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class P2PTrafficCollector(
    private val fileId: String,
    private val extraInfo: Bundle?,
    private val listener: TrafficCollectInterface?
) {
    companion object {
        private const val TAG = "P2PTrafficCollector"
        /**
         * 30,000 milliseconds between samples.
         */
        private const val COLLECT_INTERVAL = 30 * 1000L

    }
    /**
     * The value -1 means no baseline has been recorded yet.
     */
    private var lastDownloadSize = -1L
    private var totalDownloadSize = 0L
    private var collecting = false

    private fun collectTraffic(fileId: String) {
        val resInfo = AudioStreamP2PHelper.getFileInfo(fileId) ?: return
        MLog.debug(TAG, "[collectTraffic], resInfo: $resInfo")
        val fileInfoResult = GsonHelper.fromJson(resInfo, ResInfo::class.java) ?: return
        // A sample for a different resID, or one without downloadSize, leaves the baseline and the
        // total unchanged.
        if (fileId != fileInfoResult.resID || fileInfoResult.downloadSize == null) {
            return
        }
        if (lastDownloadSize == -1L) {
            lastDownloadSize = fileInfoResult.downloadSize
            MLog.debug(TAG, "[collectTraffic], init download size: $lastDownloadSize")
        } else {
            // Example: a baseline of 1000 and a sample of 4000 add 3000. If the next sample drops
            // to 500, the -3500 is not added, but the baseline moves to 500, so later growth
            // counts from there.
            val realDownloadSize = fileInfoResult.downloadSize - lastDownloadSize
            lastDownloadSize = fileInfoResult.downloadSize

            if (realDownloadSize > 0) {
                MLog.debug(
                    TAG, "[collectTraffic], fileId = $fileId, realDownloadSize = $realDownloadSize"
                )
                totalDownloadSize += realDownloadSize
            }
        }
    }

    fun startCollecting(taskId: Int) {
        MLog.debug(TAG, "[startDownload], taskId: $taskId, fileId: $fileId")
        collecting = true
        P2PTrafficCollectManager.scope.launch {
            // The coroutine is never cancelled; after stopCollecting clears the flag, the loop
            // exits at the next check, once its delay ends.
            while (collecting) {
                collectTraffic(fileId)
                delay(COLLECT_INTERVAL)
            }
        }
    }

    fun stopCollecting(taskId: Int) {
        collecting = false
        // This last sample counts bytes downloaded since the previous poll. If no baseline existed
        // yet, it only sets one, and the reported total stays 0.
        collectTraffic(fileId)
        MLog.debug(
            TAG, "[stopDownload], taskId: $taskId, fileId: $fileId, totalDownloadSize: $totalDownloadSize"
        )

        listener?.onTrafficCollected(totalDownloadSize, extraInfo)
    }


    @Keep
    data class ResInfo(
        val resID: String?,
        val extInfo: String?,
        val cacheTag: String?,
        val fileSize: Long?,
        val downloadSize: Long?,
        val lastAccTime: Long?,
    )
}
