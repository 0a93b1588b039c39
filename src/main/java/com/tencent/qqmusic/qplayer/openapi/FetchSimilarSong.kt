/*
 * Asks the open API for songs similar to a given song and returns them through a callback. The
 * request is keyed by an optional numeric id and a mid, and also carries the ids already
 * recommended. As with the profile fetch, the fetch and parse run inside a cancellable suspension,
 * and exceptions become a placeholder response with negative codes and a message. On success the
 * song list is post-processed before it is wrapped and passed to NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetSimilarSongApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetSimilarSongApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchSimilarSong(
    songId: Long?,
    mid: String,
    hasRecommendList: List<Long>,
    callback: (OpenApiResponse<List<SongInfo>>) -> Unit,
) {
    // songId may be null while mid is always supplied, and hasRecommendList is forwarded unchanged
    // into the request.
    val req = GetSimilarSongApiReq(songId, mid, hasRecommendList)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The network call runs inline in the suspension block and resumes once, with either the
    // parsed body or the fallback body.
    val resp = suspendCancellableCoroutine<GetSimilarSongApiResp> { cont ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSimilarSong"),
                GetSimilarSongApiResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$fetchSimilarSong\$1",
                "invokeSuspend",
            )
            if (!LogUtil.isInBlackList("fetchSimilarSong")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchSimilarSong, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e,
                )
            }
            // Empty response marked as failed so the caller still gets a result
            GsonHelper.fromJsonString("{}", GetSimilarSongApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // Three message prefixes separate JSON parse errors, timeouts and any other
                // exception.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        // A null result from fromJsonElement fails at !! outside the try, so it propagates instead
        // of producing a fallback.
        cont.resume(response!!)
    }
    val response: OpenApiResponse<List<SongInfo>> = if (resp.isSuccess()) {
        // A success with a null songlist becomes an empty list rather than an error, and
        // postProcessSongInfos receives that list together with the request and the response.
        OpenApiResponse.success(resp.songlist.orEmpty().postProcessSongInfos(req, resp))
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
