/*
 * Plays a single audio link through LinkSongPlayManager, downloading it into the app cache first
 * when no cached copy exists. play() either starts the cached file at once or downloads to a
 * "_bak" temp path. The download's success callback renames the file and starts playback only if
 * the state is still 3. The integer state is shared by play, pause, resume, stop, the download
 * callback and the private eventListener. That listener forwards every event to the caller's
 * listener and sends a one-time play report the first time state 4 is seen.
 */
package com.tencent.qqmusic.qplayer.core.voiceplay

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.FileUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import java.io.File
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * AI翻唱播放器
 * @param link 翻唱地址
 * @param songMid 歌曲mid 用以上报
 * @param ugcID 上报使用
 */
class AICoverLinkPlayer(val link: String,val songMid: String?,val ugcID: String?) {
    private val TAG = "AICoverLinkPlayer"
    /**
     * Shared by caller threads, the download callback and eventListener; its value when a download
     * finishes decides whether playback starts.
     */
    private var state = 0

    //0初始 3下载中，下载结束后播放 4开始播放 5暂停 6停止
    private val downloadDirLazy = lazy {
        UtilContext.getContext().cacheDir.absolutePath + File.separator
    }
    private val downloadDir: String
        get() = downloadDirLazy.value

    private fun extractFileName(link: String): String {
        // 提取最后一个 ? 前的内容
        val beforeQuestionMark = link.substringBeforeLast("?")
        // 提取最后一个 / 后的内容
        val afterSlash =
            beforeQuestionMark.substringAfterLast("/")
        return afterSlash
    }

    private fun buildFilePath(link: String): String {
        return downloadDir + extractFileName(link)
    }

    /**
     * Skipped entirely when songMid or ugcID is null. The report is sent on a background coroutine
     * with up to three attempts, and it stops at the first successful response. After failed
     * attempt n it waits n*100 ms (100, 200, 300).
     */
    private fun reportPlayInfo() {
        if (this.songMid == null) return
        if (this.ugcID == null) return
        NetworkClient.launchOnBg(
            {
                for (index in 1..3) {
                    val builder: BaseOPIPostRequestBuilder =
                        BaseOPIPostRequestBuilder()
                            .setCmd("fcg_report_play_info.fcg")
                    builder.setKV("song_mid", this@AICoverLinkPlayer.songMid)
                    builder.setKV("ugc_id", this@AICoverLinkPlayer.ugcID)
                    val request = builder.build()
                    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
                    // Any exception from the request or from JSON parsing becomes a BaseResponse
                    // with ret and subRet -1 and a reason, so the loop always gets a response and
                    // retries instead of aborting.
                    val response = suspendCancellableCoroutine<BaseResponse> { continuation ->
                        val result: BaseResponse = try {
                            GsonHelper.fromJsonElement(
                                NetworkClient.doGetJsonObject(url, request, false, true, 0, "AICoverLinkPlayer_report"),
                                BaseResponse::class.java
                            )
                        } catch (e: Exception) {
                            if (!LogUtil.isInBlackList("AICoverLinkPlayer_report")) {
                                QLog.error(
                                    "NetworkClient",
                                    "[doGetString] fail! method: AICoverLinkPlayer_report, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                                    e
                                )
                            }
                            // 请求失败时构造一个失败的响应
                            GsonHelper.fromJsonString("{}", BaseResponse::class.java).apply {
                                ret = -1
                                subRet = -1
                                errorMsg = when (e) {
                                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                                    else -> "请求失败: ${e.message}"
                                }
                            }
                        }
                        continuation.resume(result)
                    }
                    MLog.debug(TAG, "report result ${response.ret} ${response.errorMsg} retry num is $index")
                    if (response.isSuccess) {
                        break
                    } else {
                        delay(index * 100L)
                    }
                }
            },
            error = {
                MLog.debug(TAG, "report result ${android.util.Log.getStackTraceString(it)}")
            }
        )
    }

    //私有播放状态监听器，外面注册的listener收到状态需要和内部一起同步
    private val eventListener = object :
        PlayEventListener {
        // Forwards to the caller's listener first, then reports at most once per instance on the
        // first state 4, and copies only states 4, 5 and 6 into state.
        override fun onPlayStateChange(playState: Int) {
            listener?.onPlayStateChange(playState)
            if (playState == 4 && !reported) {//开始播放了
                reportPlayInfo()
                reported = true
            }
            if (playState == 4 || playState == 5 || playState == 6) {
                state = playState
            }
        }

        override fun onProgressChange(position: Int, duration: Int) {
            listener?.onProgressChange(position, duration)
        }

        override fun onDownloadSuccess(url: String?, downloadResult: DownloadResult?) {
            listener?.onDownloadSuccess(url, downloadResult)
        }

        override fun onDownloadProgress(
            url: String?,
            downloadProgress: Long,
            totalSize: Long,
            speed: Long
        ) {
            listener?.onDownloadProgress(url, downloadProgress, totalSize, speed)
        }

        override fun onDownloadFailed(url: String?, downloadResult: DownloadResult?) {
            listener?.onDownloadFailed(url, downloadResult)
        }

    }
    private var downloadTaskId = 0
    /**
     * Downloads go to this temp name and are renamed only on success, so play() can use the
     * existence of filePath as its cache check.
     */
    private val tempPath = buildFilePath(link) + "_bak"
    private val filePath = buildFilePath(link)
    private var listener: PlayEventListener? = null
    /**
     * Set after the first report and never cleared, so replays of the same instance do not report
     * again.
     */
    private var reported: Boolean = false

    /**
     * Before playback has begun (0 or 3), the request becomes a stop, so a download still in
     * flight finishes without starting playback; once playing, it pauses the manager and records
     * 5.
     */
    fun pause(){
        synchronized(this){
            when(state){
                0,3->{
                    state = 6//没开始播放的暂停需要停止
                }
                6->{
                    MLog.debug(TAG,"stop state can not pause")
                }
                else->{
                    MLog.debug(TAG,"pause when begin play")
                    LinkSongPlayManager.pause()
                    state = 5
                }
            }
        }
    }

    /**
     * Resets state to 0 and replaces the listener on each call. A cached file is played
     * immediately and sets 4; otherwise state 3 marks that the download result should be played.
     */
    fun play(listener: PlayEventListener? = null) {
        MLog.debug(TAG,"begin play link is $link  songMid is  $songMid ugcId is  $ugcID  listener is $listener state=$state")
        state = 0
        this.listener = listener
        if (File(filePath).exists()) {
            MLog.debug(TAG,"file exit begin play $link")
            synchronized(this){
                LinkSongPlayManager.playFile(filePath, eventListener)
                state = 4
            }
        } else {
            synchronized(this){
                if (state == 0) {
                    state = 3//下载完成后需要播放
                }
            }
            downloadTaskId = QZDownloaderManager.getQZDownloader().downloadRaw(
                link,
                tempPath,
                object :
                    Downloader.DownloadListener() {
                    override fun onDownloadSucceed(
                        url: String?,
                        result: DownloadResult?
                    ) {
                        // Renames the temp file to the link's file name, the name that play() and
                        // the playFile call below look for.
                        FileUtils.renameFile(
                            tempPath, extractFileName(
                                link
                            )
                        )
                        MLog.debug(TAG,"download end begin play ${link}")
                        eventListener.onDownloadSuccess(link, result)
                        synchronized(this@AICoverLinkPlayer){
                            // Only state 3 means nobody paused or stopped during the download; any
                            // other state keeps the file for a later play without starting it.
                            if (state == 3){
                                LinkSongPlayManager.playFile(
                                    filePath, eventListener
                                )
                                state = 4
                            }else{
                                MLog.debug(TAG,"download end but not need play state=$state")
                            }
                        }

                    }

                    override fun onDownloadProgress(
                        url: String?,
                        downloadSize: Long,
                        totalSize: Long,
                        speed: Long
                    ) {
                        eventListener.onDownloadProgress(
                            link,
                            downloadSize,
                            totalSize,
                            speed
                        )
                    }

                    override fun onDownloadFailed(
                        url: String?,
                        result: DownloadResult?
                    ) {
                        MLog.debug(TAG,"onDownloadFailed:$url, $result")
                        eventListener.onDownloadFailed(link, result)
                    }
                }
            )
            // If pause or stop ran while the download was being queued, state is reset to 0
            // instead of staying at 6. The success callback then still skips playback, and a later
            // play or resume starts afresh.
            synchronized(this){
                MLog.debug(TAG,"begin download stats is $state")
                if (state == 6) {
                    state = 0
                    //异步中间被暂停了 不需要播放了, 所以不开播
                }else if (state == 3){
                    state = 3//下载完成后需要播放
                }

            }
        }
    }

    /**
     * A paused player (5) is passed to LinkSongPlayManager.pause() and marked as playing. From any
     * other state, the whole play() path runs again with the last listener and may reuse the
     * cached file.
     */
    fun resume(){
        synchronized(this){
            MLog.debug(TAG,"resume state=$state")
            when(state){
                5->{
                    LinkSongPlayManager.pause()
                    //恢复
                    state = 4
                }
                else->{//没有准备好状态  重新play
                    state = 0
                    play(listener)
                }
            }

        }
    }

    /**
     * Delegates to LinkSongPlayManager.seekTo with the given position and returns its result
     * unchanged.
     */
    fun getManagerState(position: Int):Int{
        return LinkSongPlayManager.seekTo(position)
    }

    /**
     * Unregisters the manager's play-state listener and marks state 6; a pending download is not
     * cancelled, but its callback will not start playback.
     */
    fun stop(){
        synchronized(this){
            MLog.debug(TAG,"stop")
            LinkSongPlayManager.unregisterPlayStateListener()
            state = 6
        }

    }
    /**
     * Callback contract for callers: the player-state callbacks inherited from
     * OnRegularPlayerStateListener, plus download success, progress and failure, which this player
     * reports with the original link as url.
     */
    interface PlayEventListener : OnRegularPlayerStateListener {
        fun onDownloadSuccess(url: String?, downloadResult: DownloadResult?)
        fun onDownloadProgress(url: String?, downloadProgress: Long, totalSize: Long, speed: Long)
        fun onDownloadFailed(url: String?, downloadResult: DownloadResult?)
    }


}
