/*
 * Fetches homepage recommendations for the requested type ids and hands the outcome to a callback
 * through NetworkClient.onReturn. It builds a GetHomepageRecommendApi request from a device id and
 * the comma-joined types, then runs a GET against the picked open API URL inside
 * suspendCancellableCoroutine. Any thrown Exception is turned into a JsonResponse with ret and
 * subRet of -1. A successful response is parsed into HomepageRecommendation, and an unsuccessful
 * one is converted by NetworkClient.createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetHomepageRecommendApi
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchHomepageRecommendation(
    types: List<Long>,
    callback: (OpenApiResponse<HomepageRecommendation>) -> Unit
) {
    // Uses the trimmed unique device id, and falls back to uuid2 only when that id is the empty
    // string.
    val deviceId = DeviceInfoManager.deviceUniqueTrimmed.let { it.ifEmpty { DeviceInfoManager.uuid2 } }
    // Type ids are sent as one string: listOf(1L, 200L) becomes "1,200", and an empty list gives
    // an empty string.
    val request = GetHomepageRecommendApi(deviceId, types.joinToString(","))
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs inside the block, which resumes once with either the server response or a
    // synthesized failure, so the coroutine never resumes with an Exception.
    val jsonResponse = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val response = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0,
                                                       "fetchHomepageRecommendation"))
        } catch (e: Exception) {
            MethodCallLogger.logException(e,
                "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$fetchHomepageRecommendation\$1",
                "invokeSuspend")
            QLog.logWarn("NetworkClient",
                "[fetchJsonResponse] fail! method: fetchHomepageRecommendation, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e)
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).also {
                it.ret = -1
                it.subRet = -1
                if (e is JsonSyntaxException) {
                    it.errorMsg = "Json数据解析失败: ${e.message}"
                } else if (e is SocketTimeoutException) {
                    it.errorMsg = "接口请求超时: ${e.message}"
                } else {
                    it.errorMsg = "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }
    val result = if (jsonResponse.isSuccess) {
        val homepageRecommendation = GsonHelper.safeFromJsonElement(jsonResponse.jsonObj, HomepageRecommendation::class.java)
        // A success response whose body cannot be mapped is reported as a parse-failure error, not
        // as a success.
        if (homepageRecommendation == null) {
            OpenApiResponse.error("Json数据解析失败")
        } else {
            OpenApiResponse.success(homepageRecommendation)
        }
    } else {
        NetworkClient.createFromServerResp(jsonResponse)
    }
    NetworkClient.onReturn(callback, result)
}
