/*
 * Downloads one song to a temporary file through the shared downloader, tracks its progress and
 * speed, and records each status change through the download data store. startDownload saves the
 * task first, and the download itself is started from the callback handed to that save. The
 * downloader's listener turns progress callbacks into size-change events and sends success or
 * failure into onDownloadFinish or onError. The integer status field is shared by every path:
 * pause, cancel, error and finish each check or overwrite it, and updateStatusInDb only writes to
 * the store when the value actually changes.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.module.common.http.HttpUtil
import com.tencent.qqmusic.openapisdk.core.download.DownloadError
import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.core.download.DownloadSpeedInfo
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask
import com.tencent.qqmusic.openapisdk.core.download.ErrInfo
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.download.DownloadStatus
import com.tencent.qqmusic.qplayer.core.player.datastore.DownloadDataStoreManager
import com.tencent.qqmusic.qplayer.core.player.datastore.EKeyDatabaseManager
import com.tencent.qqmusic.qplayer.report.report.DownloadReport
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamEKeyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs

class DownloadSongTask(
    song: SongInfo,
    downloadUrl: String,
    eKey: String?,
    quality: Int,
    private val fileDir: String,
    private var fileName: String? = null
) : DownloadTask, DownloadTaskInterface, IDownloadedFiledProcessor {

    companion object {
        private const val TAG = "DownloadSongTask"

        const val TEMP_SUFFIX = ".tmp"

        const val DEFAULT_CODE = 0
        const val ERROR_CODE_3244 = -3244
        const val ERROR_CODE_3245 = -3245
        const val ERROR_CODE_32451 = -32451
        const val ERROR_CODE_3246 = -3246
    }

    /** 歌曲信息 */
    @JvmField
    var song: SongInfo = song
    /** 下载URL */
    var downloadUrl: String = downloadUrl
    /** 解密密钥 **/
    private var eKey: String? = eKey
        private set
    /** 下载品质 */
    private var quality: Int = quality
        private set
    /** 下载器任务ID **/
    private var taskId = -1
    /** 任务状态 */
    private var status: Int = 4
    /** 下载速度 */
    private val speedInfo = DownloadSpeedInfo(0L, 0L, 0L)
    /** 错误代码 */
    var errCode: Int? = DEFAULT_CODE
    /** 错误信息 */
    private var errMsg: String? = null
    /** 任务开始时间戳 */
    var startTime: Long? = null
    /** 是否是恢复任务 */
    var resume = false
    /** 已下载的字节数 */
    @Volatile
    private var downloadedBytes = 0L
    /** 上次采样时的已下载字节数 */
    private var lastDownloadedBytes = 0L
    /** 上次速度采样时间戳 */
    private var lastSpeedSampleTime = 0L
    /** 上次下发的速度协议值（KB/s），用于判断变化幅度 */
    private var speedBytesPerSec = 0L

    /**
     * 基于采样时间间隔内的下载字节数估算速度，定时通知上层更新。
     */
    private fun updateSpeed(totalSize: Long) {
        // Throttles speed updates to at most one sample per 500 ms window. The event fires only on
        // the first sample or on a change of more than 15 bytes per ms. On the very first call
        // lastSpeedSampleTime is 0, so deltaTime is the whole epoch time and speedInst rounds down
        // to 0; because current is also 0, that zero speed is still published once.
        val now = System.currentTimeMillis()
        var speedChanged = false

        /** 采样窗口不足 500ms 时跳过 */
        val deltaTime = now - lastSpeedSampleTime
        if (deltaTime > 500) {
            lastSpeedSampleTime = System.currentTimeMillis()

            /** 以 B/ms 为单位采样 */
            val speedInst = (downloadedBytes - lastDownloadedBytes) / deltaTime

            val current = speedBytesPerSec
            if (current == 0L && speedInst >= 0) {
                speedBytesPerSec = speedInst
                speedChanged = true
            } else if (abs(speedInst - current) > 15 && speedInst >= 0) {
                speedBytesPerSec = speedInst
                speedChanged = true
            }

            lastDownloadedBytes = downloadedBytes
        }

        if (speedChanged) {
            speedInfo.downloadedSize = downloadedBytes
            speedInfo.totalSize = totalSize
            // speedBytesPerSec holds bytes per ms, and shifting left by 10 multiplies it by 1024.
            // Example: 2,048,000 bytes over 1000 ms gives 2048, which is published as 2,097,152.
            speedInfo.speed = speedBytesPerSec shl 10
            notifyEvent(DownloadEvent.DOWNLOAD_SIZE_CHANGE)
        }
    }

    private val downloadListener = object : Downloader.DownloadListener() {
        override fun onDownloadFailed(url: String?, result: DownloadResult?) {
            MLog.debug(TAG, "onDownloadFailed")
            // The shared DOWNLOAD_TASK_FAIL value is modified in place with this failure's reason
            // before being passed to onError.
            DownloadError.DOWNLOAD_TASK_FAIL.apply {
                extraCode = result?.status?.failReason
                onError(this)
            }
        }

        override fun onDownloadSucceed(url: String?, result: DownloadResult?) {
            MLog.debug(TAG, "onDownloadSucceed")
            onDownloadFinish()
        }

        override fun onDownloadProgress(url: String?, totalSize: Long, downloadedSize: Long, speed: Long) {
            // Status 6 is kept so that a progress callback arriving after pause() does not
            // overwrite the paused state with 5.
            if (status == 4) {
                notifyEvent(DownloadEvent.DOWNLOAD_START)
            }
            if (status != 6) {
                status = 5
            }
            downloadedBytes = downloadedSize
            updateSpeed(totalSize)
        }

        override fun onDownloadCanceled(url: String?) {
            MLog.debug(TAG, "onDownloadCanceled")
        }
    }

    /**
     * 创建下载请求消息
     */
    private fun createRequestMsg(downloadPath: String, quality: Int): RequestMsg {
        return RequestMsg(downloadUrl).apply {
            // A non-empty temp file from an earlier attempt makes the request ask only for the
            // bytes after its current length, so the transfer continues where it stopped.
            val fileLength: Long = Util4File.getFileSize(downloadPath)
            if (fileLength > 0) {
                MLog.debug(TAG, "startDownload(), downloadPath: " + downloadPath + ", Range start: " + fileLength)
                this.addHeader("Range", HttpUtil.getRangeHeader(fileLength, -1))
            }
            isStreamMode = true
            checkHash = true
            mPlayStatus = RequestMsg.PlayStatus().apply {
                songType = 1
                this.isPlay = false
                playType = if (ApnManager.isSpecialNetwork()) 10 else 11
                // Maps the task quality onto the request's url code: 0 and 4 become 2, 6 stays 6,
                // and every other quality becomes 0.
                this.url = when (quality) {
                    0, 4 -> 2
                    6 -> 6
                    else -> 0
                }
            }
        }
    }

    //  region 工具方法

    /**
     * 获取当前任务的文件名
     * <p>
     *     1. 有自定义文件名时以自定义文件名为准
     *     2. 没有自定义文件名时 获取网络文件名
     * </p>
     */
    private fun buildFileName(): String {
        // Takes the last path segment of the URL with its query removed; for example
        // "a/b/song.flac?x=1" gives "song.flac". A null or empty fileName falls back to this
        // value.
        val url = downloadUrl.substringBefore("?").substringAfterLast("/")
        return fileName?.takeIf { it.isNotEmpty() } ?: url
    }

    /**
     * 获取当前任务的存储路径
     * <p>
     *     获取当前下载任务的完整存储地址 [fileDir] + [fileName]
     * </p>
     */
    private fun getDownloadPath(): String {
        return "$fileDir${buildFileName()}".also {
            MLog.debug(TAG, "getDownloadPath: $it")
        }
    }

    /**
     * 获取当前任务的临时文件存储路径
     * <p>
     *     获取当前下载任务的完整存储地址 [fileDir] + [fileName] + [TEMP_SUFFIX]
     * </p>
     */
    fun getTempFilePath(): String {
        return "${getDownloadPath()}$TEMP_SUFFIX"
    }
    //  endregion 工具方法

    /**
     * 切换品质 或 切换其他任务
     */
    private fun handleUpgradeQuality(upgrade: DownloadSongTask, async: (() -> Unit)? = null) {
        // Deletes the file of the task already stored for this song, then saves this task over it.
        MLog.debug(TAG, "handleUpgradeQuality(), oldQuality: " + upgrade.getQuality() + ", oldFilePath: " + upgrade.getFilePath())
        Util4File.deleteGeneralFile(upgrade.getFilePath())
        fileName = null // TODO 这里很奇怪 只是切换品质 或任务 为什么要清掉名字
        // Stores this task at 4 in place of the old one, then runs async, which starts the transfer.
        saveTask(async, true)
    }

    private fun saveTask(async: (() -> Unit)? = null, update: Boolean = false) {
        // Stamps the start time and resets status to 4 before the store saves the task. The update
        // flag is not read here.
        startTime = System.currentTimeMillis()
        status = 4
        DownloadDataStoreManager.saveTask(this, async)
    }

    /**
     * 边播边存：保存任务后返回文件存储路径
     */
    fun saveWhenPlay(): String {
        // Used when a song is saved while playing: the task is saved and then marked with status 1
        // and DOWNLOAD_SUCCESS. No downloader transfer is started. The returned value is the final
        // path, not the temp path.
        saveTask({
            updateStatusInDb(1) {
                notifyEvent(DownloadEvent.DOWNLOAD_SUCCESS)
            }
        })
        return getDownloadPath()
    }

    /**
     * 上报下载操作
     */
    private fun reportDownload(isSucceed: Boolean, errorCode: Int? = null) {
        DownloadReport(
            song.songId.toString(),
            song.songName,
            isSucceed,
            errorCode?.toString().orEmpty(),
            quality.toString()
        ).setSearchInfo(song)
            .report()
    }

    private fun updateStatusInDb(status: Int, async: (() -> Unit)? = null) {
        // Skips the store write when the status is unchanged but still runs the callback, so
        // callers get their follow-up event either way.
        if (this.status != status) {
            this.status = status
            MLog.debug(TAG, "updateDB: $status")
            DownloadDataStoreManager.updateStatusInDb(this, async)
        } else {
            async?.invoke()
        }
    }

    fun notifyEvent(event: DownloadEvent) {
        DownloadManager.notifyEvent(event, this)
    }

    /** 是否支持断点续传 */
    override fun isResumable() = true

    /**
     * Matches the scaling used for speedInfo.speed in updateSpeed.
     */
    fun getSpeed(): Long = speedBytesPerSec shl 10

    override fun getSpeedInfo(): DownloadSpeedInfo? = speedInfo

    override fun getStatus() = status

    fun setStatus(status: Int) {
        this.status = status
    }

    override fun getQuality() = quality

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    override fun getFileDir() = fileDir

    /**
     * Returns false for any name, whatever is passed in.
     */
    override fun matchesFileName(fileName: String?) = false

    override fun getFileName() = buildFileName()

    override fun getEKey() = eKey

    fun setEKey(eKey: String?) {
        this.eKey = eKey
    }

    override fun saveEKeyInfo(ekeyInfo: AudioStreamEKeyManager.EKeyEncryptFileInfo) {
        EKeyDatabaseManager.insertToDB(ekeyInfo)
    }

    override fun updateFilePath(fileName: String?, path: String?) {
        this.song.filePath = "$fileName$path"
        this.song.downloadQuality = quality
    }

    override fun getSongInfo() = song

    override fun getSong() = song

    /** Percent of the file downloaded so far; 100 once the task is done. */
    override fun getProgress(): Int {
        // Example: 30 of 120 bytes gives 25. An unknown total (0) gives 0, and status 1 always
        // gives 100.
        if (status == 1) return 100
        val total = speedInfo.totalSize
        return if (total > 0) (downloadedBytes * 100 / total).toInt().coerceIn(0, 100) else 0
    }

    override fun cancel() = cancelTask()

    override fun resume() {
        DownloadManager.resume(this)
    }

    /** 获取错误信息 */
    override fun getErrInfo(): ErrInfo? {
        return when (status) {
            // Only status 2, which onError writes, exposes the stored error code and message.
            2 -> ErrInfo(errCode ?: DEFAULT_CODE, errMsg)
            else -> null
        }
    }

    override fun getFilePath() = getDownloadPath()

    override fun onFileProcessed(path: String?) = Unit

    override fun onDownloadFinish() {
        // Status 3 is written by cancelTask. A success callback that arrives after a cancel or a
        // pause is therefore dropped without processing the file.
        if (status == 3) {
            MLog.debug(TAG, "onDownloadFinish but task has been canceled!")
            return
        }

        // A result of 0 from processFile means success. Any other value is stored as extraCode on
        // PROCESS_FILE_ERROR and handled through onError.
        when (val result = SongStrategy.processFile(this)) {
            0 -> {
                updateStatusInDb(1) {
                    notifyEvent(DownloadEvent.DOWNLOAD_SUCCESS)
                }
                reportDownload(isSucceed = true, errorCode = null)
            }

            else -> {
                MLog.debug(TAG, "onDownloadFinish, processDownloadFile fail! $result")
                onError(DownloadError.PROCESS_FILE_ERROR.apply {
                    extraCode = result
                })
            }
        }
    }

    override fun pause() {
        // cancelTask sets status 3 first, and only then is 6 written. The status therefore briefly
        // passes through 3, and a finish callback landing in that window is ignored.
        if (DownloadStatus.canPause(this.status)) {
            MLog.debug(TAG, "pauseTask(), downloadStatus: ${this.status}")
            cancelTask()
            updateStatusInDb(6) {
                notifyEvent(DownloadEvent.DOWNLOAD_PAUSED)
            }
        }
    }

    override fun cancelTask() {
        try {
            // The abort runs inside the status-update callback, after the status has already
            // become 3. An exception here is logged and not rethrown.
            updateStatusInDb(3) {
                QZDownloaderManager.getQZDownloader().abort(taskId)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/download/DownloadSongTask", "cancelTask")
            MLog.error(TAG, "cancelTask() err: $e")
        }
    }

    override suspend fun startDownload(resume: Boolean) = withContext(Dispatchers.IO) {
        // The block writes to the temp path. If the downloader throws while starting, the task is
        // cancelled and then marked with DOWNLOAD_SERVICE_ERROR.
        val downloadBlock = {
            val downloadPath = getTempFilePath()

            MLog.debug(TAG, "startDownload(), filePath: $downloadPath, url: $downloadUrl")

            try {
                taskId = QZDownloaderManager.getQZDownloader().startDownload(
                    createRequestMsg(downloadPath, quality),
                    3,
                    downloadPath,
                    downloadListener
                )

                notifyEvent(DownloadEvent.DOWNLOAD_TASK_ADDED)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/download/DownloadSongTask\$startDownload\$2\$downloadBlock\$1",
                    "invoke"
                )
                MLog.error(TAG, "startDownload() err: $e")
                cancelTask()
                onError(DownloadError.DOWNLOAD_SERVICE_ERROR)
            }
        }

        // A resumed task is saved directly. A new task first checks the store for another task
        // with the same song and replaces it through handleUpgradeQuality.
        if (resume) {
            saveTask(downloadBlock, true)
        } else {
            DownloadDataStoreManager.getTaskBySong(song)?.let {
                handleUpgradeQuality(it, downloadBlock)
            } ?: saveTask(downloadBlock, false)
        }
    }

    override fun onError(downloadError: DownloadError) {
        // Clears the song's file path and records the error's code and message, which getErrInfo
        // later returns. The failure is reported with that same code.
        song.filePath = null
        errCode = downloadError.code
        errMsg = downloadError.msg
        updateStatusInDb(2) {
            DownloadManager.onTaskError(this, downloadError)
        }
        reportDownload(isSucceed = false, errorCode = errCode)
    }

    /**
     * Returns false in every case, whatever the status.
     */
    override fun isCompleted() = false
}
