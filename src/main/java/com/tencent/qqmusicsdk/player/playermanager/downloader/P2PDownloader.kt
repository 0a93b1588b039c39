/*
 * Runs one offline file download through a P2P proxy from AudioStreamP2PHelper and reports the
 * outcome to a P2PDownloadListener. start() creates the proxy on first use, builds task parameters
 * for the proxy's downloader type, pushes a speed-limit config and starts a task. It keeps the
 * task id and an isDownloading flag, which stop(), stopAndClearCache() and the task callbacks all
 * share. Progress callbacks forward to the listener and may raise the speed limit over time. A
 * finish callback moves the proxy's cached file to downloadPath, and both finish and error end by
 * clearing the proxy cache for fileId.
 */
package com.tencent.qqmusicsdk.player.playermanager.downloader

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PClearMode
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.pow

/**
 * urls must not be empty, because start() reads the first element as the url reported in every
 * listener callback; a size or durationMs of 0 means unknown and is handled separately when task
 * parameters are built.
 */
open class P2PDownloader(
    val urls: List<String>,
    val fileId: String,
    val downloadPath: String,
    val listener: P2PDownloadListener,
    val header: HashMap<String, String>? = null,
    val md5: String? = null,
    var size: Long = 0L,
    val downloadType: Int = TYPE_NONE,
    val durationMs: Long = 0
) {

    companion object {
        private const val TAG = "P2PDownloader"
        const val TYPE_NONE = 0
        const val TYPE_SONG = 1
    }

    /**
     * Returned by start() and renameDownloadedFile(); on a failed rename the entry's ordinal is
     * passed to onError as the error code, so reordering the entries changes the codes listeners
     * receive.
     */
    enum class P2PDownloadErrorCode {
        ERROR_NONE,
        ERROR_NO_DOWNLOAD_PROXY,
        ERROR_NO_FILE_ID,
        ERROR_START_OFFLINE_DOWNLOAD_FAILED,
        ERROR_RENAME_FILE_FAILED,
        ERROR_CANCELED
    }

    /**
     * Every callback carries the first url as its url argument; for proxy errors errMsg is null,
     * and speed passed from this class is always null.
     */
    interface P2PDownloadListener {
        fun onFinish(url: String)
        fun onProgress(url : String, total: Long, current: Long, speed : String?)
        fun onError(url: String, errCode: Int, errMsg: String?)
        fun onCdnUrlUpdate(url: String, newUrl: String?)
    }

    /**
     * Created in start() on first use and reused on later starts; until then it is null, so stop()
     * and clearCache() do nothing.
     */
    @JvmField
    protected var tpDownloadProxy: IQMP2PDownloader? = null
    private var isDownloading = false
    private var startTimeMillis = 0L
    /**
     * Stays -1 until a task starts; the stop paths act only when it is positive.
     */
    private var taskId = -1

    /**
     * Base offline speed limit; a value of 0 or below turns limiting off.
     */
    @JvmField
    protected var baseSpeedLimit = AudioStreamP2PController.getP2PSecondBufferThreshold()
    /**
     * Seconds between doublings of the limit; a value of 0 or below keeps the base limit fixed.
     */
    @JvmField
    protected var speedAdjustInterval = AudioStreamP2PController.getP2PMaxRetries()
    /**
     * Last value pushed to the proxy; starting at -1 makes the first call push the value even when
     * it is 0.
     */
    private var lastSetSpeedLimit = -1
    /**
     * Set by start() to the first url and used as the key in every listener call.
     */
    private var currentUrl = ""

    /**
     * Computes the limit and pushes it only when it differs from the last pushed value. For
     * example, base 100, interval 10 and 25 s since start give degree 25 / 10 = 2 and a limit of
     * 100 * 4 = 400. start() calls this before setting startTimeMillis, so on a first start the
     * base limit is pushed.
     */
    private fun updateOfflineSpeedLimit() {
         val speedLimitValue = if (baseSpeedLimit <= 0) {
            0
        } else if (startTimeMillis <= 0 || speedAdjustInterval <= 0) {
            baseSpeedLimit
        } else {
            // the limit doubles every speedAdjustInterval seconds since the download started
            val degree = max((System.currentTimeMillis() - startTimeMillis) / 1000, 0) / speedAdjustInterval
            baseSpeedLimit * 2.0.pow(degree.toDouble()).toInt()
        }
        if (speedLimitValue != lastSetSpeedLimit) {
            MLog.debug(TAG, "updateOfflineSpeedLimit speedLimit = $speedLimitValue " +
                    "lastSetSpeedLimit = $lastSetSpeedLimit")
            lastSetSpeedLimit = speedLimitValue
            // A non-positive limit is sent as an empty string instead of the schedule string that
            // carries the limit.
            val speedLimit = if (speedLimitValue > 0) "0:00,24:00,$speedLimitValue,0" else ""
            val configJson = JSONObject()
            configJson.put("OfflineSpeedLimit", speedLimit)
            // The config is sent through moveCache under the "proxy_config" key; if the proxy is
            // null nothing is sent, but lastSetSpeedLimit still records the value.
            tpDownloadProxy?.moveCache("proxy_config", configJson.toString())
        }
    }

    /**
     * Works like stop(), but also clears the cache for fileId; does nothing when no task is
     * running.
     */
    @Synchronized
    fun stopAndClearCache() {
        if (taskId > 0 && isDownloading) {
            tpDownloadProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
            clearCache()
            isDownloading = false
        }
    }

    private val tpDownloadListener = object : IQMP2PDownloadTaskListener {

        // This callback is handled as a CDN url change: the new url goes to onCdnUrlUpdate, keyed
        // by the first url.
        override fun onError(cdnUrl: String?, extraInfo: String?) {
            MLog.info(
                TAG, "onDownloadCdnUrlInfoUpdate mainUrl = $currentUrl，url = $cdnUrl"
            )
            listener.onCdnUrlUpdate(currentUrl, cdnUrl)
        }

        override fun onProgress(downloadTaskId: Int, currentDownloadSizeByte: Long, totalFileSizeByte: Long) {
            MLog.debug(
                TAG, "onDownloadProgressUpdate currentDownloadSizeByte = $currentDownloadSizeByte " +
                        "totalFileSizeByte = $totalFileSizeByte"
            )
            listener.onProgress(
                url = currentUrl,
                total = totalFileSizeByte,
                current = currentDownloadSizeByte,
                speed = null
            )
            // The limit is recomputed on progress events only when both base and interval are
            // positive, so a fixed or disabled limit is not re-sent.
            if (baseSpeedLimit > 0 && speedAdjustInterval > 0) {
                updateOfflineSpeedLimit()
            }
        }

        override fun onStateChanged(moduleID: Int, errorCode: Int) {
            // The isDownloading guard means an error is reported once per task, and errors that
            // arrive after stop() are dropped.
            if (!isDownloading) {
                return
            }
            isDownloading = false
            MLog.error(TAG,
                "TPDownload onDownloadError url = $currentUrl moduleID = " +
                        "$moduleID errorCode = $errorCode")
            if (taskId > 0) {
                // stopTask failures are caught and logged, so the listener still gets onError and
                // the cache is still cleared.
                try {
                    tpDownloadProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
                } catch (e: Throwable) {
                    MLog.errorThrowable(TAG, "TPDownload onDownloadError error=", e)
                }
            }
            listener.onError(currentUrl, errorCode, null)
            this@P2PDownloader.clearCache()
        }

        // isDownloading is cleared before the rename, so a later stop() will not call stopTask on
        // this finished task.
        override fun onFinish() {
            MLog.info(TAG, "TPDownload onDownloadFinish url = $currentUrl ")
            isDownloading = false
            val renameResult = renameDownloadedFile()
            // A rename failure reaches the listener only as onError, with the enum ordinal as the
            // code and its name as the message.
            if (renameResult != P2PDownloadErrorCode.ERROR_NONE) {
                listener.onError(currentUrl, renameResult.ordinal, renameResult.toString())
            } else {
                listener.onFinish(currentUrl)
            }
            // The cache is cleared after the rename on both outcomes.
            this@P2PDownloader.clearCache()
        }
    }

    /**
     * Overridable proxy source; if it returns null, start() fails with ERROR_NO_DOWNLOAD_PROXY.
     */
    open fun createProxy() = AudioStreamP2PHelper.getQMP2PDownloader()

    /**
     * Selects the timeout branch in buildTaskParams; values other than 1 and 10 add no timeout
     * parameter.
     */
    open fun getMaxTasks() = 10

    /**
     * Returns ERROR_NONE only when a proxy exists, fileId is non-empty and startTask returns a
     * non-negative id. A second call starts another task and overwrites taskId.
     */
    @Synchronized
    fun start(): P2PDownloadErrorCode {
        currentUrl = urls.get(0)
        MLog.info(TAG, "download url = $currentUrl, fileId = $fileId, path = $downloadPath")
        MLog.info(TAG, "download downloadType = $downloadType,base = $baseSpeedLimit," +
                "p2pOfflineDownloadSpeedAdjustInterval = $speedAdjustInterval")
        if (tpDownloadProxy == null) {
            tpDownloadProxy = createProxy()
        }
        val proxy = tpDownloadProxy
        return if (proxy != null) {
            // Checked here too, because the constructor can be called without the builder's
            // validation.
            if (fileId.isEmpty()) {
                MLog.error(TAG, "download fileId is empty!")
                P2PDownloadErrorCode.ERROR_NO_FILE_ID
            } else {
                val taskParams = buildTaskParams(
                    urls,
                    header,
                    durationMs,
                    md5,
                    size,
                    proxy.downloaderType
                )
                updateOfflineSpeedLimit()
                // Recorded after the first limit push; later doublings count elapsed seconds from
                // this point.
                startTimeMillis = System.currentTimeMillis()
                // startTask and the traffic bundle both receive this fresh ArrayList copy of urls.
                val urlList = ArrayList<String>().apply { addAll(urls) }
                taskId = proxy.startTask(
                    fileId, urlList, QMP2PTaskType.DOWNLOAD, taskParams,
                    tpDownloadListener, P2PTrafficCollectManager.createTrafficBundle(
                        urlList, null, true)
                )
                if (taskId < 0) {
                    MLog.error(TAG, "download ")
                    P2PDownloadErrorCode.ERROR_START_OFFLINE_DOWNLOAD_FAILED
                } else {
                    isDownloading = true
                    P2PDownloadErrorCode.ERROR_NONE
                }
            }
        } else {
            MLog.error(TAG, "download tpDownloadProxy is null!")
            P2PDownloadErrorCode.ERROR_NO_DOWNLOAD_PROXY
        }
    }

    /**
     * Moves the proxy's local file for fileId, whose path comes from
     * AudioStreamP2PHelper.getLocalFilePath, to downloadPath. Returns ERROR_NO_FILE_ID when fileId
     * is empty, and ERROR_RENAME_FILE_FAILED when renameTo returns false.
     */
    open fun renameDownloadedFile(): P2PDownloadErrorCode {
        var ret = P2PDownloadErrorCode.ERROR_NONE
        if (fileId.isNotEmpty()) {
            val srcFile = QFile(AudioStreamP2PHelper.getLocalFilePath(fileId))
            val destFile = QFile(downloadPath)
            val renameRet = FileUtils.renameTo(srcFile, destFile)
            MLog.info(
                TAG, "onDownloadFinish srcFile = $srcFile," +
                    "destFile = $destFile,renameTo ret = $renameRet"
            )
            if (!renameRet) {
                MLog.info(TAG, "TPDownload onDownloadFinish rename failed!")
                ret = P2PDownloadErrorCode.ERROR_RENAME_FILE_FAILED
            }
        } else {
            MLog.info(TAG, "TPDownload onDownloadFinish fileId is empty!")
            ret = P2PDownloadErrorCode.ERROR_NO_FILE_ID
        }
        return ret
    }

    /**
     * Only the TP2P downloader type gets parameters; any other type gets an empty map. The header
     * is stored in its map toString form, and duration and md5 are added only when set.
     */
    protected open fun buildTaskParams(
        urls : List<String>,
        header: HashMap<String, String>?,
        durationMs: Long,
        md5: String?,
        size : Long,
        downloaderType: QMP2PDownloaderType
    ): HashMap<String, Any> {
        val taskParams = HashMap<String, Any>()
        when (downloaderType) {
            QMP2PDownloaderType.TP2P -> {
                if (null != header) {
                    taskParams["strHeader"] = header.toString()
                }
                if (durationMs > 0) {
                    taskParams["fileDuration"] = durationMs
                }
                if (!md5.isNullOrEmpty()) {
                    taskParams["strMD5"] = md5
                }

                when(getMaxTasks()) {
                    1 -> {
                        // Example: size 3,000,000, durationMs 200,000 and a minimum buffer value
                        // of 5 give (3,000,000 * 1000 / 200,000) / 5 = 15,000 / 5 = 3000 for
                        // ExpectDownloadedTime, using integer division at both steps.
                        if (size <= 0L || durationMs <= 0) {
                             // 未获取对歌曲大小和时长时 我们指定1m的超时时间
                            taskParams["DownloadP2PTimeOut"] = 60000
                        } else {
                            val p2pMinBufferMs = AudioStreamP2PController.getP2PMinBufferMs()
                            val param = ((size * 1000/ durationMs) / p2pMinBufferMs).toInt()
                            taskParams["ExpectDownloadedTime"] = param
                        }
                    }
                    10 -> {
                        taskParams["DownloadP2PTimeOut"] = AudioStreamP2PController.getP2PBlockTimeoutMs()
                    }
                }

                // Every TP2P task gets the TAG_RES cache and report tags.
                val tag = TP2PCacheTag.TAG_RES
                taskParams["cacheTag"] = tag.cacheTag
                taskParams["customReportTag"] = tag.reportTag
            }

            else -> {}
        }
        return taskParams
    }

    /**
     * Stops the running task without clearing the cache, and only when the task id is positive and
     * a download is running.
     */
    @Synchronized
    fun stop() {
        if (taskId > 0 && isDownloading) {
            tpDownloadProxy?.stopTask(taskId, QMP2PTaskType.DOWNLOAD)
            isDownloading = false
        }
    }

    /**
     * Clears the memory and storage cache for fileId; returns null when no proxy has been created.
     */
    open fun clearCache(): Int? {
        return tpDownloadProxy?.clearCacheByUrl(fileId, QMP2PClearMode.MODE_MEMORY_STORAGE)
    }
}
