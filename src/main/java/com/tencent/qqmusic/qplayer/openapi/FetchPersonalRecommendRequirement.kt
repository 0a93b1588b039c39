/*
 * Fetches the user's recommendation requirement profile from the open API and hands it to a
 * callback. It builds a GetUserProfiles POST request and picks the endpoint from the global devops
 * and channel settings. The network call and JSON parse run inside a cancellable suspension, and
 * any exception there becomes a placeholder response with negative codes and a message. The result
 * is then wrapped as a success or a server error and passed to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchPersonalRecommendRequirement(
    callback: (OpenApiResponse<RecommendRequirementResp>) -> Unit,
) {
    // Besides the command name, the request carries a single placeHolder key with an empty value.
    val request = BaseOPIPostRequestBuilder()
        .setCmd("GetUserProfiles")
        .setKV("placeHolder", "")
        .build()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The blocking fetch runs inline in the suspension block, and the continuation is resumed
    // once, with either the parsed body or the fallback built in catch.
    val resp = suspendCancellableCoroutine<RecommendRequirementResp> { cont ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchPersonalRecommendRequirement"),
                RecommendRequirementResp::class.java,
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$fetchPersonalRecommendRequirement\$1",
                "invokeSuspend",
            )
            // Error logging is skipped when this method name is on the log blacklist, but
            // MethodCallLogger above has already recorded the exception.
            if (!LogUtil.isInBlackList("fetchPersonalRecommendRequirement")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchPersonalRecommendRequirement, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e,
                )
            }
            // Empty response marked as failed so the caller still gets a result
            GsonHelper.fromJsonString("{}", RecommendRequirementResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix tells apart JSON parse failures, socket timeouts and all
                // other exceptions, and each one is followed by the exception's own message.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        // The !! sits outside the try, so a null parse result throws a NullPointerException out of
        // this function instead of becoming a fallback response.
        cont.resume(response!!)
    }
    val response: OpenApiResponse<RecommendRequirementResp> = if (resp.isSuccess()) {
        OpenApiResponse.success(resp)
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
