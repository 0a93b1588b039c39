/*
 * Fetches the daily recommended songs and reports the outcome through the callback rather than a
 * return value. The request is sent and parsed inside suspendCancellableCoroutine. Any Exception
 * is logged and replaced by an empty failed response, so the mapping step always gets a response
 * object. That object becomes either a success holding the post-processed songs or a server-error
 * response.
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
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetDaily30ApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetDaily30ApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchDailyRecommendSong(
    scene: Int?,
    callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) {
    // A null scene is sent as 0.
    val request = GetDaily30ApiReq(scene ?: 0)
    val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The continuation is resumed before the block returns, so the coroutine does not really
    // suspend and the request completes on the current thread.
    val resp = suspendCancellableCoroutine<GetDaily30ApiResp> { continuation ->
        var response: GetDaily30ApiResp? = null
        try {
            response = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(
                    baseUrl,
                    request,
                    false,
                    true,
                    0,
                    "fetchDailyRecommendSong"
                ),
                GetDaily30ApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$fetchDailyRecommendSong\$1",
                "invokeSuspend"
            )
            // MethodCallLogger always records the exception, while the QLog line is skipped when
            // this method name is blacklisted.
            if (!LogUtil.isInBlackList("fetchDailyRecommendSong")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchDailyRecommendSong, cmd: " + request.getRequestCmd() +
                        ", sign: " + request.getReqSign() + ", err: ",
                    e
                )
            }
            // Fall back to an empty response marked as failed
            response = GsonHelper.fromJsonString("{}", GetDaily30ApiResp::class.java).apply {
                setRet(-1)
                setSubRet(-1)
            }
            // JsonSyntaxException is checked before SocketTimeoutException, and any other
            // Exception gets the generic message. Throwables that are not Exceptions are not
            // caught and escape the function.
            if (e is JsonSyntaxException) {
                response.setErrorMsg("Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message)
            } else if (e is SocketTimeoutException) {
                response.setErrorMsg("\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message)
            } else {
                response.setErrorMsg("\u8bf7\u6c42\u5931\u8d25: " + e.message)
            }
        }
        // By this point response has been set, either by the parse or by the catch fallback.
        continuation.resume(response!!)
    }
    val result: OpenApiResponse<List<SongInfo>> = if (resp.isSuccess()) {
        // A missing song list gives an empty success rather than a failure.
        val songList = resp.songlist ?: emptyList()
        OpenApiResponse.success(songList.postProcessSongInfos(request, resp))
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // Both success and failure go through NetworkClient.onReturn; callback is never invoked
    // directly.
    NetworkClient.onReturn(callback, result)
}
