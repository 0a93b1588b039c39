/*
 * Fetches the common configuration from the open API URL chosen by the devops flag and channel,
 * then hands the outcome to a callback. The synchronous network call runs inside
 * suspendCancellableCoroutine. That coroutine resumes exactly once, with either the parsed
 * JsonResponse or a failure response built from the caught exception. Only a successful response
 * with a JSON body becomes a CommonConfig. Every other outcome is mapped by
 * NetworkClient.createFromServerResp, and both paths end in NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.config.GetCommonConfigApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend internal fun OpenApiImpl.fetchCommonConfig(callback: (OpenApiResponse<CommonConfig>) -> Unit) {
    val req = GetCommonConfigApiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            // The request returns its result directly, so the continuation is resumed before this
            // block returns.
            JsonResponse(NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCommonConfig"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchCommonConfig\$1",
                "invokeSuspend"
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchCommonConfig, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            // Build an error response so the caller still gets a result
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                // The -1 codes and errorMsg describe the failure, and the message prefix depends
                // on whether JSON parsing failed, the request timed out or anything else went
                // wrong.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // The failure path also resumes here, so the caller always gets a response object instead
        // of an exception.
        continuation.resume(response)
    }
    val jsonObject = resp.jsonObj
    // A success flag with a null jsonObj still goes to error mapping, because there is nothing to
    // parse into CommonConfig.
    val result: OpenApiResponse<CommonConfig> = if (resp.isSuccess && jsonObject != null) {
        OpenApiResponse.success(GsonHelper.fromJsonElement<CommonConfig>(jsonObject,
            CommonConfig::class.java))
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
