/*
 * Starts a temporary free trial of an AI companion character by posting one command with the role
 * id to the open API, then reports the outcome to the caller as an OpenApiResponse<Unit>. The
 * request is built first and the endpoint is picked from the global devops flag and channel. The
 * call then runs inside suspendCancellableCoroutine, which resumes with either the parsed reply or
 * a failure reply built locally.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OpenApiImpl.openGlobalAiAccompanyTry(
    roleId: Long,
    callback: (OpenApiResponse<Unit>) -> Unit,
) {
    val method = "openGlobalAiAccompanyTry"
    val request = BaseOPIPostRequestBuilder()
        .setCmd("StartAiPlayerCompanionsTemporaryFree")
        .setObject("characterId", roleId)
        .build()
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )

    // The request and the parsing run inline in this block, so the coroutine's thread waits for
    // both. Any Exception is turned into a reply here rather than thrown.
    val resp = suspendCancellableCoroutine<BaseResponse> { continuation ->
        val result = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, method),
                BaseResponse::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$openGlobalAiAccompanyTry\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(method)) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Build an empty failure response carrying the error description
            val failed = GsonHelper.fromJsonString("{}", BaseResponse::class.java).apply {
                ret = -1
                subRet = -1
            }
            // errorMsg is a fixed prefix chosen by exception type, followed by e.message. A null
            // message is printed as the text null by the string template.
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            failed
        }
        continuation.resume(result)
    }

    // Only ret and errorMsg are passed on, and the second code is always 0. For a caught timeout,
    // the caller therefore sees -1, 0 and the timeout text.
    val response = OpenApiResponse.create(resp.ret, 0, resp.errorMsg, Unit)
    NetworkClient.onReturn(callback, response)
}
