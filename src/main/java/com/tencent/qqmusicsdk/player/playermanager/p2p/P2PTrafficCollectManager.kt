/*
 * Tracks P2P download traffic per task id. startDownload creates and starts a P2PTrafficCollector,
 * and stopDownload stops and removes it; onDownloadFailed and onDownloadFinished both end up in
 * stopDownload. Stopping makes the collector report its total to trafficListener, which hands it
 * to the player service together with the Bundle built by buildTrafficBundle. Collectors run their
 * polling loops in the shared scope.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.protocol.SongInfomation
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object P2PTrafficCollectManager {
    private const val TAG = "P2PTrafficCollectManager"

    /**
     * Holds at most one collector per task id; an entry is removed when its task stops.
     */
    private val collectors = HashMap<Int, P2PTrafficCollector>()

    /**
     * When getSpecialNeedInterface returns null, the collected total is dropped.
     */
    private val trafficListener: TrafficCollectInterface = object : TrafficCollectInterface {
        override fun onTrafficCollected(totalDownloadSize: Long, extraInfo: Bundle?) {
            val instance = QQPlayerServiceNew.getSpecialNeedInterface()
            instance?.onSeekDone(totalDownloadSize, extraInfo)
        }
    }

    const val KEY_FILE_NAME = "file_name"
    const val KEY_SONG_ID = "song_id"
    const val KEY_DOWNLOAD_URL = "download_url"
    const val KEY_SONG_BITRATE = "song_bitrate"
    const val KEY_IS_LOCAL_URL = "is_local_url"
    const val KEY_SONG_SIZE = "song_size"

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        MLog.errorThrowable(TAG, "launchIO failed", throwable)
    }

    /**
     * SupervisorJob keeps one failing polling loop from cancelling the others, and the handler
     * logs any uncaught throwable. The scope is public because the collectors launch their loops
     * in it.
     */
    val scope = CoroutineScope(
        SupervisorJob() + exceptionHandler + Dispatchers.IO
    )

    @JvmStatic
    fun createTrafficBundle(
        downloadUrl: List<String>, playerInfo: PlayArgs?, isLocalUrl: Boolean
    ): Bundle {
        // Bundle.getInt returns 0 when the "bitrate" key is missing. A bundle without that key
        // therefore yields 0, while a null playerInfo or a null bundle yields null.
        return buildTrafficBundle(
            downloadUrl, playerInfo?.songInfo, playerInfo?.bundle?.getInt("bitrate"), isLocalUrl
        )
    }

    fun buildTrafficBundle(
        downloadUrl: List<String>, songInfo: SongInfomation?, songBitrate: Int?, isLocalUrl: Boolean
    ): Bundle {
        return Bundle().apply {
            putString(KEY_FILE_NAME, songInfo?.getName())
            putString(KEY_SONG_ID, songInfo?.getSongId()?.toString())
            // A null bitrate is stored as the string "null".
            putString(KEY_SONG_BITRATE, songBitrate.toString())
            // The size entry is written only when a bitrate exists. If songInfo is null, the entry
            // is still put, but with a null value.
            songBitrate?.let {
                putString(
                    KEY_SONG_SIZE,
                    songInfo?.let {
                        with(QQMusicConfigNew) { songInfo.getSongBitRateSize(songBitrate) }
                            .toString()
                    })
            }
            putBoolean(KEY_IS_LOCAL_URL, isLocalUrl)
            // For example, ["a", "b"] becomes "a, b", and an empty list becomes an empty string.
            putString(KEY_DOWNLOAD_URL, downloadUrl.joinToString(", "))
        }
    }

    fun onDownloadFailed(taskId: Int) {
        MLog.debug(TAG, "[onDownloadFailed], taskId = $taskId")
        stopDownload(taskId)
    }


    fun onDownloadFinished(taskId: Int) {
        MLog.debug(TAG, "[onDownloadFinish], taskId = $taskId")
        stopDownload(taskId)
    }

    fun startDownload(taskId: Int, fileId: String, taskType: QMP2PTaskType, extraInfo: Bundle?) {
        // A second start for an id that is already tracked is ignored, so the first collector
        // keeps its fileId and extraInfo.
        if (collectors.get(taskId) != null) {
            return
        }
        MLog.debug(TAG, "[startDownload], taskId = $taskId, fileId = $fileId, taskType = $taskType")
        val collector = P2PTrafficCollector(fileId, extraInfo, trafficListener).also {
            it.startCollecting(taskId)
        }
        collectors[taskId] = collector
    }


    fun stopDownload(taskId: Int) {
        // An unknown or already-stopped id does nothing, so a failure followed by a finish reports
        // only once.
        collectors[taskId]?.let {
            MLog.debug(TAG, "[stopDownload], taskId = $taskId")
            it.stopCollecting(taskId)
            collectors.remove(taskId)
        }
    }
}
