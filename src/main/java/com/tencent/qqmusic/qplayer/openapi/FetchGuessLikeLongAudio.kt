/*
 * Fetches guess-you-like long-audio albums and reports the outcome through the callback rather
 * than a return value. It follows the same steps as fetchDailyRecommendSong. The request is sent
 * and parsed inside suspendCancellableCoroutine, and any Exception becomes an empty failed
 * response. The result is then mapped to a success or a server-error response and handed to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GuessYouLikeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GuessYouLikeApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchGuessLikeLongAudio(
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // The request is built with no arguments, unlike the scene-based daily request.
    val request = GuessYouLikeApiReq()
    val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // resume is called before the block returns, so no real suspension happens and the network
    // call completes on the current thread.
    val resp = suspendCancellableCoroutine<GuessYouLikeApiResp> { continuation ->
        var response: GuessYouLikeApiResp? = null
        try {
            response = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(
                    baseUrl,
                    request,
                    false,
                    true,
                    0,
                    "fetchGuessLikeLongAudio"
                ),
                GuessYouLikeApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$fetchGuessLikeLongAudio\$1",
                "invokeSuspend"
            )
            // The MethodCallLogger record is unconditional; only the QLog error depends on the
            // blacklist check.
            if (!LogUtil.isInBlackList("fetchGuessLikeLongAudio")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchGuessLikeLongAudio, cmd: " + request.getRequestCmd() +
                        ", sign: " + request.getReqSign() + ", err: ",
                    e
                )
            }
            // Fall back to an empty response marked as failed
            response = GsonHelper.fromJsonString("{}", GuessYouLikeApiResp::class.java).apply {
                setRet(-1)
                setSubRet(-1)
            }
            // The order only decides the message text: JSON parse errors come first, then
            // timeouts, then a generic message for any other Exception.
            if (e is JsonSyntaxException) {
                response.setErrorMsg("Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message)
            } else if (e is SocketTimeoutException) {
                response.setErrorMsg("\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message)
            } else {
                response.setErrorMsg("\u8bf7\u6c42\u5931\u8d25: " + e.message)
            }
        }
        // By now response holds either the parsed body or the catch fallback.
        continuation.resume(response!!)
    }
    val result: OpenApiResponse<List<Album>> = if (resp.isSuccess()) {
        // albumList is passed as is, with no null fallback and no post-processing, unlike the song
        // list in fetchDailyRecommendSong.
        OpenApiResponse.success(resp.albumList)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
