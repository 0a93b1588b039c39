/*
 * Fetches the recently played long-audio albums and hands them to a callback. An OpenAPI URL is
 * picked from Global settings, and the JSON from NetworkClient.doGetJsonObject is parsed into
 * GetRadioForRecentApiResp inside suspendCancellableCoroutine. An exception is logged and replaced
 * by a response with ret and subRet of -1 and a message, so both outcomes reach the same success
 * check and callback.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForRecentApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForRecentApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取最近播放的长音频
 */
internal suspend fun fetchRecentPlayLongAudioRoutine(callback: (OpenApiResponse<List<Album>>) -> Unit) {
    val request: BaseEdgeRequest = GetRadioForRecentApiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs synchronously in this block, which resumes the continuation before
    // returning, so the coroutine resumes once with either the parsed or the substitute response.
    val resp: GetRadioForRecentApiResp = suspendCancellableCoroutine { continuation ->
        val result: GetRadioForRecentApiResp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchRecentPlayLongAudio"),
                GetRadioForRecentApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$fetchRecentPlayLongAudio\$1",
                "invokeSuspend"
            )
            // Error logging is skipped for a blacklisted method name, but the exception is still
            // recorded above and still becomes a failure response.
            if (!LogUtil.isInBlackList("fetchRecentPlayLongAudio")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchRecentPlayLongAudio, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            val emptyData = GsonHelper.fromJsonString("{}", GetRadioForRecentApiResp::class.java)
            emptyData.ret = -1
            emptyData.subRet = -1
            // The message prefix follows the exception type: a SocketTimeoutException takes the
            // second branch and any other non-JSON failure the last, each followed by the
            // exception's own message.
            emptyData.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            emptyData
        }
        continuation.resume(result)
    }
    // On success the server's recentlyLists is passed through unchanged; otherwise
    // createFromServerResp builds the failure response from resp.
    val response: OpenApiResponse<List<Album>> = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.recentlyLists)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
