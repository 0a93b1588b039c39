/*
 * Fetches download quota information for the given song ids and mids from the open API and passes
 * the outcome to a callback as an OpenApiResponse. The network call runs inside
 * suspendCancellableCoroutine. An exception thrown there is logged and replaced by an error
 * JsonResponse rather than propagated, so failures continue down the same path as a response
 * object. A successful response is parsed into DownloadQuotaInfo, and any other response is
 * converted by NetworkClient. The companion error handler maps a Throwable to an error response
 * for the same callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.model.DownloadQuotaInfo
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.download.GetDownloadUrlInfoReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun OpenApiImpl.getDownloadUrlInfo(
    ids: List<Long>,
    mids: List<String>,
    callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
) {
    // Both lists are handed to the request as given; nothing here checks them for emptiness or
    // matching lengths.
    val request: BaseEdgeRequest = GetDownloadUrlInfoReq(ids, mids)
    // The endpoint is picked from the global devops flag and channel on every call, so changing
    // either affects the next request.
    val openApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

    // The block runs immediately and resumes once with whichever JsonResponse the try or the catch
    // produced.
    val response = suspendCancellableCoroutine<JsonResponse> { cont ->
        val jsonResponse = try {
            NetworkClient.doGetJsonObject(
                openApiUrl,
                request,
                false,
                true,
                0,
                "getDownloadUrlInfo"
            ).let { JsonResponse(it) }
        } catch (e: Exception) {
            // The exception goes to the monitor logger and then to QLog, and is never rethrown.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getDownloadUrlInfo\$1",
                "invokeSuspend"
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: getDownloadUrlInfo, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
            // Failed requests still yield a response carrying the error
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                // Both codes become -1, and the message depends on the exception type: JSON data
                // parse failure, request timeout, or a generic request failure, each followed by
                // the exception's own message.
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
        // A null result from the safe parser becomes an error response with the parse-failure
        // message instead of a success.
        GsonHelper.safeFromJsonElement(response.jsonObj, DownloadQuotaInfo::class.java)?.let {
            OpenApiResponse.success(it)
        } ?: OpenApiResponse.error("Json数据解析失败")
    } else {
        NetworkClient.createFromServerResp(response)
    }
    // The callback is reached only through NetworkClient.onReturn, both here and in the handler
    // below.
    NetworkClient.onReturn(callback, ret)
}

/**
 * Builds a lambda that turns any Throwable it receives into an error response through
 * NetworkClient and hands it to the given callback.
 */
internal fun OpenApiImpl.downloadUrlInfoErrorHandler(
    callback: (OpenApiResponse<DownloadQuotaInfo>) -> Unit
): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
