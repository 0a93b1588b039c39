/*
 * Fetches recently played songs for a given updateTime and hands them to a callback. The JSON from
 * NetworkClient.doGetJsonObject is parsed into GetRecentPlayApiResp inside
 * suspendCancellableCoroutine, and an exception is logged and replaced by a response with ret and
 * subRet of -1 and a message. The result then becomes a processed song list, an empty success, or
 * an error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recent.GetRecentPlayApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取最近播放的歌曲
 */
internal suspend fun fetchRecentPlaySongRoutine(
    updateTime: Long,
    callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) {
    val request = GetRecentPlayApiReq(2, updateTime)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs synchronously here and the continuation is resumed exactly once, with the
    // parsed reply or the substitute built in the catch block.
    val resp: GetRecentPlayApiResp = suspendCancellableCoroutine { continuation ->
        val result: GetRecentPlayApiResp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchRecentPlaySong"),
                GetRecentPlayApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchRecentPlaySong\$1",
                "invokeSuspend"
            )
            // A blacklisted method name only suppresses this log line; the failure response is
            // built either way.
            if (!LogUtil.isInBlackList("fetchRecentPlaySong")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchRecentPlaySong, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            val emptyData = GsonHelper.fromJsonString("{}", GetRecentPlayApiResp::class.java)
            emptyData.ret = -1
            emptyData.subRet = -1
            // For example, a timeout gives ret -1, subRet -1 and the second message followed by
            // the exception's text.
            emptyData.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            emptyData
        }
        continuation.resume(result)
    }

    val response: OpenApiResponse<List<SongInfo>>
    if (resp.isSuccess()) {
        // A missing recentData or song list becomes an empty list, so a successful reply with no
        // songs is still a success.
        val songList = resp.recentData?.song ?: emptyList()
        // postProcessSongInfos also receives the request and the response, and its output is what
        // the caller receives.
        val parsed = songList.postProcessSongInfos(request, resp)
        response = OpenApiResponse.success(parsed)
        // The server's updateTime reaches the caller in string form as the response's extra info.
        response.setExtraInfo(resp.updateTime.toString())
    } else if (resp.subRet == -300) { // 也当作空数据
        response = OpenApiResponse.success(emptyList())
    } else {
        response = NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
