/*
 * Fetches long-audio albums with GetRadioForLikeApiReq and delivers them to a callback as an
 * OpenApiResponse of Album items. It follows the same flow as the paged song fetch. The request is
 * sent and parsed inside suspendCancellableCoroutine, and every exception is logged and turned
 * into a response with ret and subRet set to -1. The result is then mapped to success or to a
 * server error and handed to NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForLikeApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRadioForLikeApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException

internal suspend fun fetchLikeListLongAudio(callback: (OpenApiResponse<List<Album>>) -> Unit) {
    // The request is built with no arguments, so there is no page, offset or count here.
    val request = GetRadioForLikeApiReq()

    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Resumes with success on every path, because failures are caught and turned into an error
    // response inside the block.
    val resp = suspendCancellableCoroutine<GetRadioForLikeApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchLikeListLongAudio"),
                GetRadioForLikeApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchLikeListLongAudio\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is on LogUtil's black list.
            if (!LogUtil.isInBlackList("fetchLikeListLongAudio")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchLikeListLongAudio, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Report the failure as an error response instead of throwing
            GsonHelper.fromJsonString("{}", GetRadioForLikeApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // The prefix depends on the exception type (JSON syntax, socket timeout, or any
                // other), followed by the exception message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        continuation.resumeWith(Result.success(response!!))
    }
    NetworkClient.onReturn(
        callback,
        if (resp.isSuccess) {
            // likeLists is passed to the callback unchanged, with no null-to-empty step and no
            // paging fields.
            OpenApiResponse.success(resp.likeLists)
        } else {
            NetworkClient.createFromServerResp(resp)
        },
    )
}
