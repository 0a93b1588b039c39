/*
 * Reports the current song's playback progress to the open API server, and the reply decides
 * whether later reports also carry the play queue. Song, position, duration and speed come from
 * the player module. The network call runs inside suspendCancellableCoroutine, and any exception
 * becomes a reply with ret and subRet set to -1. The shared flag OpenApiImpl.uploadPlayList is
 * read when the request is built and written only after a successful reply.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportListeningMusicReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportListeningMusicRsp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * isPause goes into the request unchanged. When no song is current, the function returns before
 * any request is made.
 */
internal suspend fun OpenApiImpl.uploadCurrentPlayList(isPause: Boolean) {
    // 上报当前歌曲的播放进度
    val songInfo = Global.getPlayerModuleApi().getCurrentSongInfo() ?: return
    val currentTimeSec = Global.getPlayerModuleApi().getCurrentPlayTime()
    val totalTimeSec = Global.getPlayerModuleApi().getDuration()
    // The fifth argument is the remaining time, total minus current: a total of 240 and a current
    // time of 90 give 150.
    val reportListeningMusicReq = ReportListeningMusicReq(
        songInfo.songMid, songInfo.songId, songInfo.songType, isPause,
        totalTimeSec - currentTimeSec, totalTimeSec,
        Global.getPlayerModuleApi().getPlaySpeed().toString(),
        // 服务端要求时才附带当前播放列表
        if (OpenApiImpl.uploadPlayList) getPlayQueueIdsFor() else null
    )

    val method = "uploadPlayListIfNeed"
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs on the calling thread inside this block, and resume is reached once, with
    // either the parsed reply or the substituted error reply.
    val reportListeningMusicRsp = suspendCancellableCoroutine<ReportListeningMusicRsp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, reportListeningMusicReq, false, true, 0, method),
                ReportListeningMusicRsp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$uploadCurrentPlayList\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(method)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${reportListeningMusicReq.requestCmd}" +
                        ", sign: ${reportListeningMusicReq.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时返回带错误信息的空响应
            GsonHelper.fromJsonString("{}", ReportListeningMusicRsp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(response!!)
    }
    // An unsuccessful reply leaves the flag unchanged, so the next report keeps the previous
    // choice about sending the queue.
    if (reportListeningMusicRsp.isSuccess) {
        // A needPlayList of 1 turns queue upload on, and any other value turns it off.
        OpenApiImpl.uploadPlayList = reportListeningMusicRsp.needPlayList == 1
    }
}
