/*
 * Queries the free-listen information from the open API and reports it to a callback as an
 * OpenApiResponse of FreeListenInfo. The request is made inside suspendCancellableCoroutine, which
 * resumes with either the wrapped JSON result or a synthetic error response built from the caught
 * exception. After resuming, a success response is parsed into FreeListenInfo and any other
 * response is converted by NetworkClient. The separate error-handler lambda sends a Throwable to
 * the same callback through the same return path.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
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

internal suspend fun OpenApiImpl.getFreeListenInfo(callback: (OpenApiResponse<FreeListenInfo>) -> Unit) {
    // This request is built from the fixed endpoint name alone, with no other arguments.
    val request: BaseEdgeRequest = NoParamRequest("fcg_query_free_listen_info.fcg")
    val openApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

    // The network call runs synchronously inside this block; resume is called after the try or
    // catch has produced a value.
    val response = suspendCancellableCoroutine<JsonResponse> { cont ->
        val jsonResponse = try {
            NetworkClient.doGetJsonObject(
                openApiUrl,
                request,
                false,
                true,
                0,
                "getFreeListenInfo"
            ).run {
                JsonResponse(this)
            }
        } catch (e: Exception) {
            // The failure is recorded with the method monitor and QLog, including the request
            // command and sign, before being turned into a response.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getFreeListenInfo\$1",
                "invokeSuspend"
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: getFreeListenInfo, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
            // Failed requests still yield a response carrying the error
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                // Setting ret and subRet to -1 and choosing the message by exception type (parse
                // error, socket timeout, or anything else) gives callers a uniform failure shape.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(jsonResponse)
    }

    val ret = if (response.isSuccess()) {
        // If the safe parser returns null, the result falls back to an error response saying JSON
        // parsing failed.
        GsonHelper.safeFromJsonElement(response.jsonObj, FreeListenInfo::class.java)?.let {
            OpenApiResponse.success(it)
        } ?: OpenApiResponse.error("Json数据解析失败")
    } else {
        NetworkClient.createFromServerResp(response)
    }

    // Both the success and failure outcomes reach the callback through NetworkClient.onReturn.
    NetworkClient.onReturn(callback, ret)
}

/**
 * The returned lambda converts a Throwable with NetworkClient.createResponseFromException and
 * reports it to the callback.
 */
internal fun OpenApiImpl.freeListenInfoErrorHandler(
    callback: (OpenApiResponse<FreeListenInfo>) -> Unit
): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
