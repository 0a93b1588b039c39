/*
 * Fetches one page of a singer's songs and reports the outcome through a callback rather than a
 * return value. It builds a request from the id or mid, runs the GET inline, and turns any thrown
 * exception into a placeholder response with ret and subRet set to -1 and a message chosen by
 * exception type. A successful response is post-processed into an OpenApiResponse with paging
 * fields. Any other response is converted by NetworkClient.createFromServerResp, and both paths
 * end in NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerSongsApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

import java.net.SocketTimeoutException

internal suspend fun fetchSongOfSingerRequest(
    singerId: Int?,
    singerMid: String?,
    page: Int,
    size: Int,
    sort: Int,
    callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) {
    // A null singerId becomes 0 and a null singerMid becomes an empty string, so a request is
    // always built.
    val req = GetSingerSongsApiReq(
        singerId ?: 0,
        singerMid ?: "",
        page,
        size,
        sort,
        0,
        0
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block resumes before it returns, so the coroutine never really suspends and the request
    // blocks the calling thread.
    val resp: GetSingerSongsApiResp = suspendCancellableCoroutine { cont ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSongOfSinger"),
                GetSingerSongsApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SingerAPIImpl\$fetchSongOfSinger\$1",
                "invokeSuspend"
            )
            // The error is logged only when this method name is not blacklisted.
            if (!LogUtil.isInBlackList("fetchSongOfSinger")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchSongOfSinger, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // Empty response carrying the failure reason
            val fallback = GsonHelper.fromJsonString("{}", GetSingerSongsApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type: parse errors, socket timeouts and
            // all other exceptions each get their own prefix, followed by the exception's message.
            fallback.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            fallback
        }
        cont.resume(response!!)
    }
    val result = if (resp.isSuccess()) {
        // A null song list becomes an empty page instead of an error.
        val songList = resp.songlist ?: emptyList()
        OpenApiResponse.success(songList.postProcessSongInfos(req, resp)).apply {
            this.page = page
            // Only a positive server flag means more pages, so 1 gives true while 0 or -1 give
            // false; a null songSum reports a total of 0.
            hasMore = resp.hasMore > 0
            totalNum = resp.songSum ?: 0
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }

    // Success and failure results share this single delivery point.
    NetworkClient.onReturn(callback, result)
}
