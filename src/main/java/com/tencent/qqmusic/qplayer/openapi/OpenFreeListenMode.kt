/*
 * Asks the open API to turn on free-listen mode with a request to fcg_open_free_listen.fcg that
 * takes no parameters, and reports a Boolean through NetworkClient.onReturn. The URL is chosen
 * from Global.isDevopsEnabled and Global.channel. The JSON reply is parsed into a BaseResponse.
 * Any exception, including a parse error, becomes a BaseResponse with ret and subRet set to -1 and
 * a message chosen by exception type.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.NoParamRequest

import java.net.SocketTimeoutException

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 开启免费听模式
 *
 * @param callback 回调
 */
internal suspend fun openFreeListenMode(callback: (OpenApiResponse<Boolean>) -> Unit) {
    val req = NoParamRequest("fcg_open_free_listen.fcg")
    val productionUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs synchronously inside the block, and cont is resumed immediately.
    val response = suspendCancellableCoroutine<BaseResponse> { cont ->
        val result = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(productionUrl, req, false, true, 0, "openFreeListenMode"),
                BaseResponse::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped when this method name is on LogUtil's blacklist, but the error
            // response is still built.
            if (!LogUtil.isInBlackList("openFreeListenMode")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: openFreeListenMode, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // 请求失败时构造错误响应
            GsonHelper.fromJsonString("{}", BaseResponse::class.java).apply {
                ret = -1
                subRet = -1
                // A SocketTimeoutException gets the timeout-prefixed message, a
                // JsonSyntaxException gets the parse message, and anything else gets the generic
                // one.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(result!!)
    }
    val finalResponse = if (response.isSuccess) {
        // Success carries only true, and no field from the reply body is passed on.
        OpenApiResponse.success(true)
    } else {
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, finalResponse)
}
