/*
 * Reports the download of a song at a given rate to the open API and returns the server's quota
 * reply. The raw JSON object is first wrapped in a JsonResponse. This lets the status be checked
 * before the body is mapped to ReportDownloadQuotaResp. Exceptions become a failed JsonResponse,
 * and every outcome reaches the callback through one onReturn call.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.model.ReportDownloadQuotaResp
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.download.ReportDownloadQuotaReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal fun OpenApiImpl.reportDownloadQuotaRequest(
    songId: Long,
    songRate: Int,
    callback: (OpenApiResponse<ReportDownloadQuotaResp>) -> Unit
) {
    val req = ReportDownloadQuotaReq(songId, songRate)
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val method = "reportDownloadQuota"
    val resp = try {
        val jsonObj = NetworkClient.doGetJsonObject(url, req, false, true, 0, method)
        JsonResponse(jsonObj)
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$reportDownloadQuota\$1", "invokeSuspend")
        // This warning is written for every failure, with no blacklist check on the method name.
        QLog.w("NetworkClient", "[fetchJsonResponse] fail! method: $method, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
        // Built from an empty JSON object, then given ret and subRet of -1 and a message prefix
        // chosen by exception type.
        val errResp = GsonHelper.fromJsonString("{}", JsonResponse::class.java)
        errResp.ret = -1
        errResp.subRet = -1
        errResp.errorMsg = when(e) {
            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> "接口请求超时: ${e.message}"
            else -> "请求失败: ${e.message}"
        }
        errResp
    }
    val result = if (resp.isSuccess()) {
        // If the status is successful but safeFromJsonElement returns null for the body, the
        // caller still gets an error response with a parse-failure message.
        GsonHelper.safeFromJsonElement(resp.jsonObj, ReportDownloadQuotaResp::class.java)?.let {
            OpenApiResponse.success(it)
        } ?: OpenApiResponse.error("Json数据解析失败")
    } else {
        NetworkClient.createFromServerResp<ReportDownloadQuotaResp>(resp)
    }
    NetworkClient.onReturn(callback, result)
}
