/*
 * Runs a song through an IQMP2PDownloader in two stages: a DOWNLOAD task that reports progress,
 * finish and errors to the registered P2PDownloadListener, and a PLAY task whose task key is
 * returned as a local proxy URL. startDownload stores the URLs, song info and bitrate and starts
 * the task. When the task finishes, the stored URLs go back through startPlay, and the returned
 * key is handed to onDownloadFinished. The downloading flag is shared between the public methods
 * and the task callbacks: it rejects a second start and makes sure an error is reported only once.
 * Register the listener before startDownload, or the callbacks of that run are lost.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.DownloadSpeedLimitType
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PClearMode
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.protocol.SongInfomation
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.pow

class P2PSongDownloader : IP2PSongDownloader {
    /**
     * Saved by startDownload so that onFinish can open a PLAY task on the same URLs.
     */
    private var urlList: List<String>? = null

    private var downloadListener: IP2PSongDownloader.P2PDownloadListener? = null

    /**
     * 下载歌曲的ID
     */
    private var fileId: String? = null

    /**
     * TP2P 的taskId
     */
    private var taskId = -1

    /**
     * 播放taskId
     */
    private var playId: Int? = null

    /**
     * 当前下载的歌曲信息
     */
    private var songInfo: SongInfomation? = null

    /**
     * 当前歌曲是否正在下载
     */
    @Volatile
    private var downloading = false

    /**
     * 上一次开始下载的时间，单位ms
     */
    private var lastStartTimeMs = 0L

    /**
     * Starts as TP2P and is replaced in init by the type the downloader reports; buildTaskParams
     * fills parameters only for TP2P.
     */
    private var downloaderType = QMP2PDownloaderType.TP2P

    /**
     * 当前下载的bitrate
     */
    private var bitRate = 320

    /**
     * 离线缓存开启技术二流量控制基础值
     */
    private val baseSpeedLimit = AudioStreamP2PController.getP2PSecondBufferThreshold()

    /**
     * 流量控制值每隔该秒数翻倍
     */
    private val speedLimitDecayPeriod = AudioStreamP2PController.getP2PMaxRetries()

    /**
     * 上次设置的流量控制值
     */
    private var lastSetSpeedLimit = -1

    /**
     * May be null; every call goes through a safe call, so without a downloader no task starts and
     * the stop and clear calls do nothing.
     */
    private var p2pDownloader: IQMP2PDownloader? = AudioStreamP2PHelper.getQMP2PDownloader()

    private val tpDownloadListener: IQMP2PDownloadTaskListener = object : IQMP2PDownloadTaskListener {
        override fun onProgress(
            playable:
            Int,
            currentOffset: Long, duration: Long
        ) {
            downloadListener?.onDownloadProgress(playable, currentOffset, duration, null)
        }

        override fun onFinish() {
            MLog.info(TAG, "download finish")
            // Cleared before startPlay and the callback, so a listener can start the next download
            // from inside onDownloadFinished without being rejected.
            downloading = false
            // With no stored URL list, no finish callback is sent.
            urlList?.let {
                val ret = this@P2PSongDownloader.startPlay(it)
                downloadListener?.onDownloadFinished(ret)
            }
        }

        // Only logged; the downloading flag and the listener are left untouched here.
        override fun onError(url: String?, errorCode: String?) {
            MLog.info(
                TAG,
                "onDownloadCdnUrlInfoUpdate url = $url errorCodeStr = $errorCode"
            )

        }

        override fun onStateChanged(moduleId: Int, errorCode: Int) {
            MLog.error(
                TAG,
                "onDownloadError moduleID = $moduleId errorCode = $errorCode"
            )
            // Reports an error only while a download is active, so a second state change, or one
            // after stopDownload, reaches the listener at most once.
            if (downloading) {
                downloading = false
                downloadListener?.onDownloadError(errorCode, null)
            }
        }
    }

    init {
        p2pDownloader?.let {
            downloaderType = it.downloaderType
        }
    }

    /**
     * 获取默认的期望下载时间，用于TP2P策略2
     */
    private fun getDefaultExpectDownloadedTimeMs(songInfo: SongInfomation, bitrate: Int): Int =
        calcExpectDownloadedTimeMs(
            songInfo,
            bitrate,
            DownloadSpeedLimitType.AUTO_AVG
        )

    /**
     * 获取默认的期望下载时间，用于TP2P策略2
     */
    private fun calcExpectDownloadedTimeMs(
        songInfo: SongInfomation,
        bitrate: Int,
        downloadType: DownloadSpeedLimitType
    ): Int {
        val speedKB = AudioStreamP2PController.getDownloadSpeedLimit(bitrate, downloadType)
        MLog.info(TAG, "getTP2PExpectDownloadedTimeMs speedKB = $speedKB")
        val fileSize =
            with(QQMusicConfigNew) { songInfo.getSongBitRateSize(bitrate) }
        val fileDuration = songInfo.duration
        // Example: fileSize 10000 and speedKB 100 give 100; with duration 500, secondSize is 20,
        // which is not below 20 but is below 30, so the result is doubled to 200.
        return if (fileSize > 0) {
            var expectTimeMs = (fileSize / speedKB).toInt()
            if (fileDuration > 0) {
                // 每单位时长的数据量越小，期望下载时间放得越宽
                val secondSize = fileSize / fileDuration
                if (secondSize < 20) {
                    expectTimeMs *= 3
                } else if (secondSize < 30) {
                    expectTimeMs *= 2
                }
            }
            expectTimeMs
        } else if (fileDuration > 0) {
            (fileDuration * AudioFirstPieceManager.getRealBitRate(bitrate, songInfo) / 8 / speedKB).toInt()
        } else {
            // Neither size nor duration is known, so a fixed 120000 is used.
            120000
        }
    }

    /**
     * 构建任务参数
     */
    private fun buildTaskParams(
        fileId: String,
        songInfo: SongInfomation?,
        bitrate: Int,
        type: QMP2PDownloaderType
    ): HashMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            // Only the TP2P type gets entries; any other type receives an empty map.
            when (type) {
                QMP2PDownloaderType.TP2P -> {
                    //TP2P策略
                    if (songInfo != null) {
                        put("fileDuration", songInfo.duration)
                        put(
                            "ExpectDownloadedTime",
                            getDefaultExpectDownloadedTimeMs(songInfo, bitrate)
                        )
                        // With song info the P2P timeout is 0 and the expected time drives the
                        // task; without it a fixed 60000 is used instead.
                        put("DownloadP2PTimeOut", 0)
                    } else {
                        put("DownloadP2PTimeOut", 60000)
                    }

                    //CDN和P2P流量上报标签
                    put("cacheTag", TP2PCacheTag.TAG_AUDIO.cacheTag)
                    put("customReportTag", TP2PCacheTag.TAG_AUDIO.reportTag)

                    //P2P最大下载时间
                    AudioStreamP2PController.getMaxSecondBufferTime()?.let {
                        // A missing, zero or negative maximum buffer time adds no TaskTimeOut
                        // entry.
                        if (it > 0) {
                            put("TaskTimeOut", it)
                        }
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 根据离线缓存策略更新流量控制值
     */
    private fun updateOfflineSpeedLimit() {
        // The base limit doubles once for each full decay period since the last start. Example:
        // base 100, period 10, 35 s elapsed gives 35/10 = 3 periods and 100*8 = 800. A base of
        // zero or less yields 0.
        var speedLimit = baseSpeedLimit.let {
            if (it > 0) {
                if (lastStartTimeMs > 0 && speedLimitDecayPeriod > 0) {
                    val period =
                        max((System.currentTimeMillis() - lastStartTimeMs) / 1000, 0L) / speedLimitDecayPeriod
                    it * 2.0.pow(period.toDouble()).toInt()
                } else {
                    it
                }
            } else 0
        }
        // Sends the setting only when it differs from the last one sent; the first call always
        // sends, since lastSetSpeedLimit starts at -1.
        if (speedLimit != lastSetSpeedLimit) {
            MLog.debug(
                TAG,
                "updateOfflineSpeedLimit speedLimit = $speedLimit lastSetSpeedLimit = $lastSetSpeedLimit"
            )
            lastSetSpeedLimit = speedLimit
            // A positive limit is placed in the third field of the rule string; zero sends an
            // empty setting.
            val limitSetting = if (speedLimit > 0) {
                "0:00,24:00,${speedLimit},0"
            } else {
                ""
            }
            val jsonParams = JSONObject()
            jsonParams.put("OfflineSpeedLimit", limitSetting)
            // The setting goes to the downloader through moveCache under the key proxy_config.
            p2pDownloader?.moveCache(
                "proxy_config",
                jsonParams.toString()
            )
        }
    }

    /**
     * Uses songInfo and bitRate from the last startDownload, which may be null or 320 if none ran.
     * A null or empty list, or a first URL without a file name, returns null.
     */
    override fun startPlay(urls: List<String>?): String? {
        if (urls == null) {
            return null
        }
        var ret: String? = null
        val url = urls.firstOrNull() ?: return null
        val fileId = Util4File.getFileNameFromUrl(url) ?: return null
        MLog.info(TAG, "startPlay fileId $fileId")
        // The task gets its own ArrayList copy of every URL, while fileId comes from the first URL
        // only.
        val list = ArrayList<String>().apply {
            addAll(urls)
        }
        val taskParams = buildTaskParams(fileId, songInfo, bitRate, downloaderType)
        p2pDownloader?.let {
            // No listener is passed, so the PLAY task reports nothing back to this class.
            val newPlayId = it.startTask(
                fileId = fileId,
                urlList = list,
                type = QMP2PTaskType.PLAY,
                customTaskParams = taskParams,
                listener = null,
                trafficBundle = P2PTrafficCollectManager.buildTrafficBundle(
                    downloadUrl = urls,
                    songInfo = songInfo,
                    songBitrate = bitRate,
                    isLocalUrl = true
                )
            )
            // Overwrites any earlier id, so stopPlay stops only the most recent PLAY task.
            playId = newPlayId
            ret = it.getTaskKey(newPlayId)
        }
        MLog.info(TAG, "playId $playId")
        MLog.info(TAG, "localProxyUrl $ret")
        return ret
    }

    override fun startPlayByUrl(url: String?): String? {
        return startPlay(url?.let { listOf(it) })
    }


    /**
     * fileId is set only by a startDownload that had song info. Returns -1 when it is unset, and
     * null when no downloader exists.
     */
    override fun clearCache(): Int? {
        var result: Int? = null
        if (fileId != null) {
            result = p2pDownloader?.clearCacheByUrl(fileId!!, QMP2PClearMode.MODE_MEMORY_STORAGE)
        } else {
            result = -1
        }
        return result
    }

    override fun getFileId(): String? {
        return fileId
    }

    override fun stopDownload() {
        MLog.info(TAG, "stopDownload")
        // Stops whatever taskId holds, which is -1 before any start, and clears the flag so the
        // next startDownload is accepted.
        p2pDownloader?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
        downloading = false
    }

    override fun stopPlay() {
        playId?.let {
            p2pDownloader?.stopTask(it, QMP2PTaskType.PLAY)
        }
    }

    override fun setDownloadListener(listener: IP2PSongDownloader.P2PDownloadListener?) {
        downloadListener = listener
    }

    override fun startDownloadByUrl(url: String?, songInfo: SongInfomation?, cacheExtra: String?) {
        startDownload(
            urlList = url?.let { listOf(it) },
            songInfo = songInfo,
            cacheExtra = cacheExtra,
            bitrate = songInfo?.bitRate ?: 0
        )
    }

    override fun startDownload(
        urlList: List<String>?,
        songInfo: SongInfomation?,
        cacheExtra: String?,
        bitrate: Int
    ) {
        MLog.info(TAG, "startDownload enter, url = $urlList, songName = ${songInfo?.name}")
        // A null or empty list ends the call before any state is touched.
        if (urlList.isNullOrEmpty()) {
            MLog.error(TAG, "download url is null")
            return
        }
        // Only one download runs at a time; the flag is cleared by finish, error or stopDownload.
        if (downloading) {
            MLog.info(TAG, "is downloading, just return")
            return
        }
        // These are stored even when songInfo is null and nothing starts, so a later startPlay
        // uses them.
        this.urlList = urlList
        this.songInfo = songInfo
        bitRate = bitrate

        songInfo?.let {
            // Derived from the first URL and may be null; an empty id is passed to the task in
            // that case.
            fileId = Util4File.getFileNameFromUrl(urlList.firstOrNull() ?: "")
            val taskParams = buildTaskParams(fileId ?: "", songInfo, bitrate, downloaderType)
            // Recorded here to serve as the starting point for the doubling in
            // updateOfflineSpeedLimit.
            lastStartTimeMs = System.currentTimeMillis()
            val taskUrlList = ArrayList<String>().apply {
                addAll(urlList)
            }
            p2pDownloader?.let {
                taskId = it.startTask(
                    fileId?: "",
                    taskUrlList,
                    QMP2PTaskType.DOWNLOAD,
                    taskParams,
                    tpDownloadListener as IQMP2PDownloadTaskListener,
                    P2PTrafficCollectManager.buildTrafficBundle(
                        downloadUrl = taskUrlList,
                        songInfo = songInfo,
                        songBitrate = bitrate,
                        isLocalUrl = true
                    )
                )
            }

            // A non-positive id counts as a failed start: the listener gets ERROR_START_FAILED and
            // downloading stays false.
            if (taskId <= 0) {
                downloadListener?.onDownloadError(
                    ERROR_START_FAILED,
                    "taskId = $taskId"
                )
            } else {
                downloading = true
                // Cache extras are saved only after a successful start and only for a non-empty
                // file id.
                if (!fileId.isNullOrEmpty()) {
                    // 保存该文件的P2P缓存附加信息
                    AudioStreamP2PCacheManager.setP2PCacheInfo(fileId!!, cacheExtra)
                }
            }
        }

    }

    companion object {
        private const val TAG = "P2PSongDownloader"
        /**
         * Code sent to onDownloadError when startTask returns a task id of zero or less.
         */
        const val ERROR_START_FAILED = -3259
    }

}
