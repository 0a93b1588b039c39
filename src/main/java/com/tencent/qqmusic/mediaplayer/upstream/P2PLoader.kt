/*
 * P2PLoader turns a StreamingRequest, fetched from an Rx observable, into a download task on an
 * IQMP2PDownloader. It starts either a play task or a preload task, depending on p2pType.
 * startLoading subscribes to the request, builds the parameter map through getDownloadParams and
 * then calls startPlay or startPreload. These store the task id in loaderId and report the start
 * to p2pLoaderListener; for play, that report is a Bundle carrying the local proxy URL. The two
 * lazily built task listeners forward progress, completion and errors to p2pLoaderListener and
 * record the song in CacheManager. cancelLoading stops the task once loaderId exists; before that
 * it cancels the pending request subscription, and shutdown runs it with a flag the listener can
 * see.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.perf.Collectable
import com.tencent.qqmusic.mediaplayer.perf.ErrorUploadCollector
import com.tencent.qqmusic.mediaplayer.perf.PlayerInfoCollector
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.network.NetworkChecker
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager
import com.tencent.qqmusicsdk.player.playermanager.exceptions.TPDownloadProxyPlayException
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloadTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.IQMP2PDownloader
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTaskListener
import com.tencent.qqmusicsdk.player.playermanager.p2p.P2PTrafficCollectManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PTaskType
import com.tencent.qqmusicsdk.player.playermanager.p2p.TP2PCacheTag
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import java.io.IOException
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * bufferFirstPieceSize only feeds the TP2P buffer size limit for play tasks. p2pTaskListener gets
 * onTaskComplete when a play task finishes or fails, and onTaskCancel once a play task has a proxy
 * URL.
 */
class P2PLoader(
    private val playArgs: PlayArgs,
    private val uriObservable: Observable<StreamingRequest>,
    val listener: Loader.Listener?,
    val p2pType: P2PTypeTag,
    val preloadType: PreloadType?,
    private val bufferFirstPieceSize: Long = 0,
    val firstBufferListener: PlayGranularDataReporter.FirstBufferListener? = null,
    private val p2pTaskListener: P2PTaskListener? = null
) : Loader, Collectable {

    /**
     * Set by startLoading. cancelLoading only uses it while loaderId is still null, to drop a
     * request that has not produced a task yet.
     */
    private var uriFetchingTask: Subscription? = null

    /**
     * 外部 listener 不是 P2PLoaderListener 时，使用只转发给外部 listener 的默认实现。
     */
    private val p2pLoaderListener: P2PLoaderListener by lazy {
        // Because of lazy, the cast is tried once, on first use. The fallback object forwards
        // through getDelegateListener and drops onBufferProgress.
        listener as? P2PLoaderListener ?: object : P2PLoaderListener {
            override fun getDelegateListener(): Loader.Listener? = listener

            override fun onBufferProgress(second: Long, bufferedBytes: Long, totalFileSize: Long) = Unit
        }
    }

    /**
     * Set to true by startLoading. It is cleared by a play error, a play finish, a failed proxy
     * URL lookup, a request error, prepare and shutdown; a preload finish or preload error leaves
     * it unchanged.
     */
    private var loading: Boolean = false

    /**
     * Filled from getTaskKey only when startTask returned an id above 0. If it stays empty,
     * startPlay takes its error path.
     */
    private var localProxyUrl: String? = null

    /**
     * Holds the id from startTask. A non-null value switches cancelLoading from unsubscribing the
     * request to stopping the task.
     */
    var loaderId: Int? = null
        private set

    /**
     * Starts as getFileUrl(playArgs) and is replaced by the file name of the request URI when the
     * two differ. While it is empty, no cache record or song cache entry is written.
     */
    var fileId: String = ""
        private set

    private var streamUrl: String? = null
    private var cacheKey: String? = null

    /**
     * A copy of the request's URIs. The first one becomes streamUrl, which is used for player info
     * reporting.
     */
    private var uriList: ArrayList<Uri> = arrayListOf()

    /**
     * Holds the last totalBytes seen by the play listener and stays 0 until then. Only play
     * progress updates it.
     */
    private var totalFileSize: Long = 0

    private var downloader: IQMP2PDownloader? = null

    private var playInfoListener: PlayInfoListener? = null

    /**
     * Incremented once for each changeCdn call that does not throw. It is reset to 0 when play
     * starts and on every play progress or finish callback, so it counts consecutive CDN switches
     * with no data arriving.
     */
    private var cdnSwitchCount: Int = 0

    /**
     * Becomes true when the preload P2P seconds setting is not positive and the P2P size falls
     * back to the fixed value.
     */
    var isP2pSizeFallback: Boolean = false
        private set

    /**
     * Passed to onLoadCancelled, so the listener can tell a shutdown apart from an ordinary
     * cancel.
     */
    private var shutdownRequested = false

    private var lastReportTime: Long = 0

    /**
     * Supplied through setPlayInfoListener. If none is set, the play task listener reads both
     * progress and position as 0.
     */
    interface PlayInfoListener {

        fun getPlayProgress(): Long

        fun getPlayPosition(): Long
    }

    /**
     * The downloader may be null; startPlay and startPreload then skip startTask.
     */
    init {
        AudioStreamP2PHelper.run {
            fileId = getFileUrl(playArgs)
            downloader = getQMP2PDownloader()
        }
    }

    /**
     * 播放任务的下载回调。
     */
    private val playDownloadTaskListener: IQMP2PDownloadTaskListener by lazy {
        // downloadedBytes is the end of the data already reported, so each onLoadProgress call
        // covers only the new range.
        object : IQMP2PDownloadTaskListener {

            private var downloadedBytes: Long = 0

            override fun onError(url: String?, errorCodeStr: String?) {
                MLog.info(TAG,
                  """[P2P 播放] PlayListener onDownloadCdnUrlInfoUpdate fileId = $fileId url = $url errorCodeStr = $errorCodeStr"""
                )
                // A CDN change is requested only when both the URL and the error code are
                // non-empty and the network is available. If changeCdn throws, the error is logged
                // and the counter is left unchanged.
                if (!errorCodeStr.isNullOrEmpty() && !url.isNullOrEmpty()) {
                    if (NetworkChecker.isNetworkAvailable()) {
                        try {
                            QQPlayerServiceNew.getHandleUrlInterface().changeCdn(url, 400)
                            cdnSwitchCount++
                        } catch (e: Exception) {
                            MLog.errorThrowable(
                                TAG, "tpPlayListener onDownloadCdnUrlInfoUpdate changeCdn fail!",
                                e
                            )
                        }
                    }
                }
            }

            /**
             * Every state change is handled as a fatal failure. The errorCode is wrapped in a
             * TPDownloadProxyPlayException inside an IOException, and the cache is still recorded
             * afterwards.
             */
            override fun onStateChanged(moduleId: Int, errorCode: Int) {
                MLog.error(TAG,
                  """[P2P 播放] PlayListener onDownloadError fileId = $fileId moduleId = $moduleId errorCode = $errorCode"""
                )
                loading = false
                p2pLoaderListener.onLoadError(
                  IOException(
                    "failed to download! fileId = $fileId",
                    TPDownloadProxyPlayException(0, errorCode, true, false, "")
                  )
                )
                p2pTaskListener?.onTaskComplete()
                updateSongCache()
            }

            override fun onProgress(kbps: Int, currentBytes: Long, totalBytes: Long) {
                // Any progress means data is arriving, so the CDN switch counter starts over.
                totalFileSize = totalBytes
                cdnSwitchCount = 0
                // Example: with downloadedBytes at 0 and currentBytes at 4096, onLoadProgress(0,
                // 4095) is sent with an inclusive end, and downloadedBytes becomes 4096. A later
                // call with 4096 or less reports nothing.
                if (currentBytes > downloadedBytes) {
                    p2pLoaderListener.onLoadProgress(downloadedBytes, currentBytes - 1)
                    downloadedBytes = currentBytes
                }
                val now = System.currentTimeMillis()
                // Logging and buffer progress only go out when more than 2000 ms have passed since
                // lastReportTime.
                if (now - lastReportTime > 2000L) {
                    MLog.debug(TAG,
                      """[P2P 播放] PlayListener onDownloadProgressUpdate fileId = $fileId downloadSpeedKBytes = $kbps currentDownloadSizeByte = $currentBytes totalFileSizeByte = $totalBytes"""
                    )
                    p2pLoaderListener.onBufferProgress(
                      kbps.toLong(),
                      currentBytes,
                      totalBytes
                    )
                }
            }

            override fun onFinish() {
                MLog.info(TAG, "[P2P 播放] PlayListener onDownloadFinish playId = $loaderId")
                cdnSwitchCount = 0
                // This reports the remaining range up to the last byte. For example, with 8000
                // bytes reported and a total of 10000, the call is onLoadProgress(8000, 9999).
                // loading is cleared before onLoadCompleted runs.
                p2pLoaderListener.onLoadProgress(downloadedBytes, totalFileSize - 1)
                downloadedBytes = totalFileSize
                loading = false
                p2pTaskListener?.onTaskComplete()
                p2pLoaderListener.onLoadCompleted()
                updateSongCache()
            }

            /**
             * Scales the play progress by fileDuration divided by totalFileSize. For example,
             * progress 500000, duration 200000 and size 1000000 give 500000 * 200000 / 1000000 =
             * 100000. If any of the three values is 0, the result is 0.
             */
            override fun getDuration(): Long {
                val currentDownloadMs = playInfoListener?.getPlayProgress() ?: 0L
                val fileDuration = playArgs.songInfo.duration
                if (currentDownloadMs > 0 && totalFileSize > 0 && fileDuration > 0) {
                    return currentDownloadMs * fileDuration / totalFileSize
                }
                return 0
            }

            /**
             * Only play tasks report a position; preload tasks always report 0.
             */
            override fun getCurrentPosition(): Long =
                if (p2pType == P2PTypeTag.P2P_TYPE_PLAY) {
                    playInfoListener?.getPlayPosition() ?: 0L
                } else {
                    0
                }
        }
    }

    /**
     * 预加载任务的下载回调。
     */
    private val preloadDownloadTaskListener: IQMP2PDownloadTaskListener by lazy {
        // The preload callbacks ignore CDN errors and never touch loading, cdnSwitchCount or
        // p2pTaskListener. Both success and failure record the song cache.
        object : IQMP2PDownloadTaskListener {
            override fun onError(url: String?, errorCodeStr: String?) = Unit

            override fun onStateChanged(moduleId: Int, errorCode: Int) {
                MLog.error(TAG,
                  """[P2P 预加载] preloadListener onPrepareError fileId = $fileId preloadId = $loaderId moduleId = $moduleId errorCode = $errorCode"""
                )
                p2pLoaderListener.onLoadError(
                  IOException(
                    "failed to preload! fileId = $fileId",
                    TPDownloadProxyPlayException(0, errorCode, true, false, "")
                  )
                )
                updateSongCache()
            }

            override fun onFinish() {
                MLog.info(TAG,
                  """[P2P 预加载] preloadListener onPrepareOK fileId = $fileId preloadId = $loaderId"""
                )
                p2pLoaderListener.onLoadCompleted()
                updateSongCache()
            }

            override fun onProgress(kbps: Int, currentBytes: Long, totalBytes: Long) {
                val now = System.currentTimeMillis()
                if (now - lastReportTime > 2000L) {
                    p2pLoaderListener.onBufferProgress(kbps.toLong(), currentBytes, totalBytes)
                }
            }
        }
    }

    /**
     * The HTTP size is chosen first: TYPE_NEXT_NEXT gets 1024, and other types convert the
     * configured seconds through getFirstPieceSize. No HTTP key is set when those seconds are not
     * positive. The extras bitrate is used, or 48 when extras has no "uri". If the P2P seconds are
     * not positive, the P2P size falls back to 1024*1024*1024 = 1073741824 and the fallback flag
     * is set. Only TP2P gets a timeout, which defaults to TYPE_NEXT when preloadType is null.
     */
    private fun buildPreloadParams(downloaderType: QMP2PDownloaderType): HashMap<String, Any> {
        val bitrate = playArgs.extras.getInt("bitrate")
        val url = playArgs.extras.getString("uri")
        val song = playArgs.songInfo
        val params = HashMap<String, Any>()

        if (preloadType == PreloadType.TYPE_NEXT_NEXT) {
            params["PrepareHttpDownloadSize"] = 1024
        } else {
            val httpSec = AudioStreamP2PController.getPreloadHttpDownloadSecond()
            if (httpSec > 0) {
                params["PrepareHttpDownloadSize"] =
                    AudioFirstPieceManager.getFirstPieceSize(httpSec, if (url.isNullOrEmpty()) 48 else bitrate, song)
            }
        }

        val p2pSec = AudioStreamP2PController.getPreloadP2PDownloadSecond()
        if (p2pSec > 0) {
            params["PrepareP2PDownloadSize"] =
                AudioFirstPieceManager.getFirstPieceSize(p2pSec, if (url.isNullOrEmpty()) 48 else bitrate, song)
        } else {
            params["PrepareP2PDownloadSize"] = 1024 * 1024 * 1024L
            isP2pSizeFallback = true
        }

        // TP2P 额外参数
        if (downloaderType == QMP2PDownloaderType.TP2P) {
            params["PrepareP2PTimeout"] =
                AudioStreamP2PController.getPreloadTimeoutMs(preloadType ?: PreloadType.TYPE_NEXT)
        }

        return params
    }

    /**
     * Called after every terminal callback and on every cancel that stops a task. It registers the
     * song, the extras bitrate and fileId, and it is skipped when fileId is empty.
     */
    private fun updateSongCache() {
        if (fileId.isNotEmpty()) {
            CacheManager.addNewP2PCache(
                playArgs.songInfo,
                playArgs.extras.getInt("bitrate"),
                fileId
            )
        }
    }

    /**
     * Links fileId to the request's ekey. cacheKey is still null if no request has arrived.
     */
    private fun saveCacheRecord() {
        if (!TextUtils.isEmpty(fileId)) {
            AudioStreamP2PCacheManager.setP2PCacheInfo(fileId, cacheKey)
        }
    }

    /**
     * The counter is reset so that switches from an earlier task do not count toward the limit.
     */
    private fun startPlay(urlList: ArrayList<String>, params: HashMap<String, Any>) {
        cdnSwitchCount = 0
        downloader?.also { dl ->
            loaderId =
                dl.startTask(
                    fileId,
                    urlList,
                    QMP2PTaskType.PLAY,
                    params,
                    playDownloadTaskListener,
                    P2PTrafficCollectManager.createTrafficBundle(urlList, playArgs, true)
                )
            loaderId?.let { id ->
                if (id > 0) {
                    localProxyUrl = dl.getTaskKey(id)
                }
            }
        }

        // Reached when the downloader is null, when the id is not positive, or when getTaskKey
        // returned nothing.
        if (TextUtils.isEmpty(localProxyUrl)) {
            MLog.error(TAG, "localProxyUrl is empty, playId = $loaderId")
            loading = false
            val currentSong = PlayListManager.getInstance(QQPlayerServiceNew.getContext()).curSong
            // An error is raised only if this loader's song is still current, or if there is no
            // current song. For a song that has been switched away from, the failure is only
            // logged.
            if (currentSong == null || currentSong.key == playArgs.songInfo.key) {
                p2pLoaderListener.onLoadError(
                  IOException(
                    "failed to start download!",
                    TPDownloadProxyPlayException(
                      0,
                      111,
                      true,
                      false,
                      "startPlay getLocalUrl failed!"
                    )
                  )
                )
            } else {
                MLog.warn(TAG,
                  """song has changed, no need to retry!!!! ${currentSong.name}     ${playArgs.songInfo.name}"""
                )
            }
        } else {
            MLog.info(TAG,
              """startPlay playId = $loaderId localProxyUrl = $localProxyUrl"""
            )
            saveCacheRecord()
            val bundle = Bundle()
            // A null loaderId is sent as 0. Listeners read these values through PLAY_ID_KEY and
            // LOCAL_PROXY_URL_KEY.
            bundle.putInt(PLAY_ID_KEY, loaderId ?: 0)
            bundle.putString(LOCAL_PROXY_URL_KEY, localProxyUrl)
            p2pLoaderListener.onLoadStarted(bundle)
            p2pTaskListener?.onTaskCancel()
        }
    }

    /**
     * Unlike startPlay, this does not check the task id. onLoadStarted(null) and the cache record
     * happen even when the downloader is null.
     */
    private fun startPreload(urlList: ArrayList<String>, params: HashMap<String, Any>) {
        downloader?.also { dl ->
            loaderId =
                dl.startTask(
                    fileId,
                    urlList,
                    QMP2PTaskType.PRELOAD,
                    params,
                    preloadDownloadTaskListener,
                    P2PTrafficCollectManager.createTrafficBundle(urlList, playArgs, true)
                )
        }
        p2pLoaderListener.onLoadStarted(null)
        saveCacheRecord()
    }

    /**
     * Only TP2P produces entries; other downloader types get an empty map. The fileId parameter
     * hides the property. For preload, building the map can also set isP2pSizeFallback.
     */
    fun getDownloadParams(
        downloaderType: QMP2PDownloaderType,
        streamingRequest: StreamingRequest,
        fileId: String,
        urlList: ArrayList<String>
    ): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        when (downloaderType) {
            QMP2PDownloaderType.TP2P -> {
                params["strHeader"] = streamingRequest.headers.toString()
                params["fileDuration"] = playArgs.songInfo.duration
                params["strFileID"] = fileId
                params["cacheTag"] = TP2PCacheTag.TAG_AUDIO.cacheTag
                params["customReportTag"] = TP2PCacheTag.TAG_AUDIO.reportTag

                if (p2pType == P2PTypeTag.P2P_TYPE_PLAY) {
                    params["FileVodEmergencyTimeMax"] =
                        AudioStreamP2PController.getP2PMaxConcurrentCount()
                    params["FileVodSafePlayTimeMax"] =
                        AudioStreamP2PController.getP2PMaxBufferCount()
                    params["EnableSendDataLimit"] = true
                    // The buffer size limit flag follows isAlwaysEnabled, while the size value
                    // itself is always sent for play.
                    params["EnableBufferSizeLimit"] = AudioStreamP2PController.isAlwaysEnabled()

                    val bufferSizeLimit = AudioStreamP2PHelper.getBufferSizeLimit(
                        playArgs,
                        bufferFirstPieceSize
                    )
                    MLog.info(TAG, "getDownloadParams tp2p bufferSize = $bufferSizeLimit")
                    params["dl_param_buffer_size"] = bufferSizeLimit

                    val taskTimeout = AudioStreamP2PController.getTaskTimeoutMs()
                    if (taskTimeout > 0) {
                        params["TaskTimeOut"] = taskTimeout
                    }
                } else if (p2pType == P2PTypeTag.P2P_TYPE_PRELOAD) {
                    params.putAll(buildPreloadParams(downloaderType))
                }
            }

            else -> Unit
        }
        return params
    }

    /**
     * Returns true only once the count exceeds 3, meaning the fourth consecutive CDN switch with
     * no progress in between.
     */
    fun isCdnUpdateErrorMaxCount(): Boolean {
        MLog.info(TAG,
          """isCndUpdateErrorMaxCount markCdnSwitchCount = $cdnSwitchCount, MAX_CDN_ERROR_COUNT = 3"""
        )
        return cdnSwitchCount > MAX_CDN_ERROR_COUNT
    }

    fun setPlayInfoListener(listener: PlayInfoListener) {
        playInfoListener = listener
    }

    override fun cancelLoading() {
        MLog.info(TAG, "cancelLoading enter, p2pLoaderId: $loaderId")
        val currentId = loaderId
        // With a task id, the task of the matching type is stopped and the cache recorded, but
        // onLoadCancelled is not called. If p2pType is neither play nor preload, nothing happens.
        if (currentId != null) {
            if (p2pType == P2PTypeTag.P2P_TYPE_PLAY) {
                downloader?.stopTask(currentId, QMP2PTaskType.PLAY)
                updateSongCache()
                MLog.info(TAG, "[cancelLoading] stopPlay loaderIdTemp: $currentId")
            } else if (p2pType == P2PTypeTag.P2P_TYPE_PRELOAD) {
                downloader?.stopTask(currentId, QMP2PTaskType.PRELOAD)
                updateSongCache()
                MLog.info(TAG, "[cancelLoading] stopPreload loaderIdTemp: $currentId")
            }
        } else {
            // Without a task id, a live request subscription is unsubscribed. An already
            // unsubscribed one is left alone. In both cases onLoadCancelled is reported.
            when {
                uriFetchingTask?.isUnsubscribed == false -> {
                    uriFetchingTask?.unsubscribe()
                    MLog.info(TAG, "[cancelLoading] cancel uriFetchingTask")
                }

                uriFetchingTask == null -> {
                    MLog.warn(TAG, "[cancelLoading] unexpected state! uriFetchingTask is null!")
                }
            }

            p2pLoaderListener.onLoadCancelled(shutdownRequested)
        }
    }

    override fun onCollectPlayerInfo(collector: PlayerInfoCollector) {
        // streamUrl is null until the first request arrives, and it is written under two keys.
        collector.putString("streamurl", streamUrl)
        collector.putString("Key_PlayUri", streamUrl)
    }

    override fun onCollectErrorInfo(errorUploadCollector: ErrorUploadCollector) {
        // Before a task starts, loaderId is written as "null".
        errorUploadCollector.putString("loadTaskId", loaderId.toString())
        errorUploadCollector.putString("loading", loading.toString())
        uriFetchingTask?.run {
            errorUploadCollector.putString(
                "uriFetchingTask",
                isUnsubscribed.toString()
            )
        }
    }

    /**
     * Only the play listener updates this value, so a preload loader reports 0.
     */
    override fun getTotalSize(): Long {
        return totalFileSize
    }

    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * Only clears the flag; no download starts here.
     */
    override fun prepare() {
        loading = false
    }

    override fun shutdown() {
        // The flag is set before cancelLoading, so a cancel before any task exists reports
        // onLoadCancelled(true).
        shutdownRequested = true
        loading = false
        cancelLoading()
    }

    override fun startLoading(chunk: Chunk) {
        MLog.info(TAG, "[startLoading] loading StreamingRequest...")
        loading = true
        uriFetchingTask =
            uriObservable.subscribeOn(Schedulers.io()).subscribe(object : Subscriber<StreamingRequest>() {
                override fun onNext(streamingReq: StreamingRequest?) {
                    // The unsubscribe check keeps a cancel that races with emission from starting
                    // a task. A null request is ignored and leaves loading set to true.
                    if (!isUnsubscribed && streamingReq != null) {
                        MLog.info(TAG, "[onNext] got StreamingRequest: $streamingReq")
                        uriList = ArrayList(streamingReq.uris)
                        if (uriList.isNotEmpty()) {
                            streamUrl = uriList[0].toString()
                        }
                        cacheKey = streamingReq.ekey
                        // The file name of the request URI wins over the fileId derived from
                        // playArgs, so later cache records use the file actually requested.
                        val urlFileId = Util4File.getFileNameFromUrl(streamingReq.getUri().toString())
                        if (fileId != urlFileId) {
                            MLog.info(TAG, "startLoading fileId changed! fileId = $fileId url.file = $urlFileId")
                            fileId = urlFileId
                        }
                        val urlList = arrayListOf<String>()
                        for (uri in uriList) {
                            urlList.add(uri.toString())
                        }
                        // With no downloader, TP2P parameters are built anyway.
                        val params = getDownloadParams(
                            downloader?.downloaderType ?: QMP2PDownloaderType.TP2P,
                            streamingReq,
                            fileId,
                            urlList
                        )
                        // The first-buffer listener hears about task creation before the task is
                        // started.
                        firstBufferListener?.onFirstBufferAction(FirstBufferAction.ACTION_CREATE_DOWNLOAD_TASK)
                        when (p2pType) {
                            P2PTypeTag.P2P_TYPE_PLAY -> startPlay(urlList, params)
                            P2PTypeTag.P2P_TYPE_PRELOAD -> startPreload(urlList, params)
                            else -> Unit
                        }
                    }
                }

                override fun onError(throwable: Throwable) {
                    // Errors arriving after unsubscribe are dropped, so a cancelled load does not
                    // also report a failure.
                    if (isUnsubscribed) {
                        return
                    }
                    MLog.errorThrowable(TAG, "[onError] failed to load StreamingRequest!", throwable)
                    loading = false
                    // A listener that throws while handling the error is logged here instead of
                    // escaping into the subscriber.
                    try {
                        p2pLoaderListener.onLoadError(IOException("failed to get source uri!", throwable))
                    } catch (t: Throwable) {
                        MLog.errorThrowable(
                            TAG,
                            "[onError] failed to propagate error to listener",
                            t
                        )
                    }
                }

                override fun onCompleted() = Unit
            })
    }

    companion object {

        var sharedFileId: String? = null

        const val PLAY_ID_KEY = "KEY_PLAY_ID"

        const val LOCAL_PROXY_URL_KEY = "KEY_LOCAL_PROXY_URL"

        /**
         * Compared with a strict greater-than in isCdnUpdateErrorMaxCount.
         */
        const val MAX_CDN_ERROR_COUNT = 3

        private const val TAG = "P2PLoader"
    }
}
