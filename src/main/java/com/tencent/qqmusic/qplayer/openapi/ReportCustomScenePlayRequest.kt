/*
 * Reports a play in a custom scene, given by itemId and songId, to the open API and tells the
 * caller whether it succeeded. The request goes to the URL picked from the devops flag and
 * channel. The reply is parsed only as a BaseResponse, so nothing beyond its status fields is
 * read. A failure during the call becomes a failed response, so the callback is invoked once on
 * every path.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.ReportCustomSceneApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal fun OpenApiImpl.reportCustomScenePlayRequest(
    itemId: String,
    songId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val req = ReportCustomSceneApiReq(itemId, songId)

    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val method = "reportCustomScenePlay"
    // Any exception from the request or parsing is logged, unless the method name is blacklisted
    // for logging, and replaced by a failed BaseResponse.
    val resp = try {
        val jsonObj = NetworkClient.doGetJsonObject(url, req, false, true, 0, method)
        GsonHelper.safeFromJsonElement(jsonObj, BaseResponse::class.java)
    } catch (e: Exception) {
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$reportCustomScenePlay\$1",
            "invokeSuspend"
        )
        if (!LogUtil.isInBlackList(method)) {
            QLog.w(
                "NetworkClient",
                "[doGetString] fail! method: $method, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
        }
        // ret and subRet are set to -1, and the message prefix is chosen by exception type: JSON
        // syntax error, timeout, or any other failure.
        GsonHelper.fromJsonString("{}", BaseResponse::class.java).apply {
            ret = -1
            subRet = -1
            errorMsg =
                when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
        }
    }

    // On success the caller gets only true; otherwise createFromServerResp builds the error from
    // the response's fields.
    val result = if (resp!!.isSuccess()) {
        OpenApiResponse.success(true)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
