/*
 * Fetches operations account info from the open API and delivers it to the callback as an
 * OpenApiResponse. The network call runs inside suspendCancellableCoroutine. An exception thrown
 * there is logged and replaced with a JsonResponse whose ret and subRet are -1 and whose message
 * is chosen by the exception type, so the exception does not escape the coroutine. A successful
 * reply is parsed into OperationsInfo, and an unsuccessful one is converted by
 * NetworkClient.createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OperationsInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.base.NoParamRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun getOperationsInfoTask(callback: CALLBACK<OperationsInfo>) {
    // The request is built from the command name alone.
    val req: BaseEdgeRequest = NoParamRequest("fcg_get_operation_account_info.fcg")
    // The base URL is picked from the devops flag and the channel, both read from Global on each
    // call.
    val pickOpenApiUrl = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val jsonResponse = suspendCancellableCoroutine<JsonResponse> { cont ->
        val result = try {
            // Wrapping the fetched JSON object lets the success check and the payload parsing
            // below work on it.
            JsonResponse(
                NetworkClient.doGetJsonObject(
                    pickOpenApiUrl, req, false, true, 0, "getOperationsInfo"
                )
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getOperationsInfo\$1",
                "invokeSuspend"
            )
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: getOperationsInfo, cmd: " + req.requestCmd +
                    ", sign: " + req.reqSign + ", err: ",
                e
            )
            // Fallback response carrying the local failure reason
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                // The message is chosen by exception type. For example, a SocketTimeoutException
                // with the message "timeout" yields "接口请求超时: timeout".
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // Resumes once, with either the wrapped server reply or the fallback.
        cont.resume(result)
    }

    val response: OpenApiResponse<OperationsInfo> = if (jsonResponse.isSuccess) {
        val info = GsonHelper.safeFromJsonElement(
            jsonResponse.jsonObj, OperationsInfo::class.java
        )
        // If the reply is marked successful but its payload does not parse as OperationsInfo, the
        // callback still receives an error with a fixed message.
        if (info == null) {
            OpenApiResponse.error("Json数据解析失败")
        } else {
            OpenApiResponse.success(info)
        }
    } else {
        NetworkClient.createFromServerResp(jsonResponse)
    }
    // Both branches reach this line, so each call gives the callback one response.
    NetworkClient.onReturn(callback, response)
}
