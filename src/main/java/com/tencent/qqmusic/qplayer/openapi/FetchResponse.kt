/*
 * Sends a caller-supplied JSON parameter object as an open API POST and delivers the reply to a
 * callback as a JsonObject. It follows the same steps as the partner-login token fetch: build the
 * request and URL, run the call inside suspendCancellableCoroutine and resume at once, and turn
 * exceptions into a response with ret and subRet of -1. Unlike that function, the raw JSON is
 * wrapped in JsonResponse instead of being parsed into a typed class, and the error is logged
 * without a blacklist check.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchResponse(
    callback: (OpenApiResponse<JsonObject>) -> Unit,
    params: JsonObject,
) {
    // Every field of params goes into one request body through addJsonObject. Its requestCmd and
    // reqSign are the values shown in the error log below.
    val req = BaseOPIPostRequestBuilder().apply { addJsonObject(params) }.build()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // A failed request resumes with an error response (ret = -1) instead of throwing
    val response = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val result = try {
            val jsonObject = NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchResponse")
            JsonResponse(jsonObject)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchResponse\$1",
                "invokeSuspend",
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchResponse, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e,
            )
            val errorResp = GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
            }
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            errorResp
        }
        continuation.resume(result)
    }
    response.let {
        if (it.isSuccess) {
            // A successful reply with no jsonObj still counts as success, and the callback gets an
            // empty JsonObject rather than null.
            OpenApiResponse.success(it.jsonObj ?: JsonObject())
        } else {
            NetworkClient.createFromServerResp(it)
        }
    }.let { NetworkClient.onReturn(callback, it) }
}
