/*
 * Reports one played resource, identified by resId and type, and tells the callback whether the
 * report succeeded. The JSON from NetworkClient.doGetJsonObject is parsed into a plain
 * BaseResponse inside suspendCancellableCoroutine, and an exception is logged and replaced by a
 * response with ret and subRet of -1 and a message. Only the success check matters afterwards:
 * success yields true, anything else an error response.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 上报最近播放作品
 * @param resId        资源id
 */
internal suspend fun reportRecentPlayRoutine(
    resId: Long,
    type: Int,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val request: BaseEdgeRequest = ReportRecentReq(resId, type)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The call blocks inside this block and resumes the continuation once, with the parsed
    // BaseResponse or the substitute.
    val resp: BaseResponse = suspendCancellableCoroutine { continuation ->
        val result: BaseResponse = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "reportRecentPlay"),
                BaseResponse::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlay\$1",
                "invokeSuspend"
            )
            // A blacklisted method name only silences this log line; the failure response below is
            // built regardless.
            if (!LogUtil.isInBlackList("reportRecentPlay")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: reportRecentPlay, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            val emptyData = GsonHelper.fromJsonString("{}", BaseResponse::class.java)
            emptyData.ret = -1
            emptyData.subRet = -1
            // A JsonSyntaxException, a SocketTimeoutException and any other exception each pick
            // their own prefix, followed by the exception's message.
            emptyData.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            emptyData
        }
        continuation.resume(result)
    }

    // The reply carries no payload of interest, so success maps to true and any failure to
    // createFromServerResp's error response.
    val response: OpenApiResponse<Boolean> = if (resp.isSuccess()) {
        OpenApiResponse.success(true)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    // The callback receives only this wrapped result, never the raw BaseResponse.
    NetworkClient.onReturn(callback, response)
}
