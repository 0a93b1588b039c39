/*
 * Serializes each recommend profile adjustment into a JSON array, posts it under the
 * SetUserProfiles command to the open API URL, and reports the outcome as a Boolean through the
 * callback. The network call runs synchronously inside suspendCancellableCoroutine, which resumes
 * with either the parsed RecommendRequirementResp or a locally built failure response, so the
 * callback is reached on both paths.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendProfileAdjustment
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 更新用户推荐需求（开放接口）
 */
internal suspend fun setPersonalRecommendRequirement(
    list: List<RecommendProfileAdjustment>,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    run {
        // An empty list still produces an empty array, so the request is sent with an empty
        // profiles array.
        val jsonArray = JsonArray()
        list.forEach { profile ->
            jsonArray.add(GsonHelper.toJsonObject(profile))
        }
        val requestBuilder = BaseOPIPostRequestBuilder().setCmd("SetUserProfiles").setObject("profiles", jsonArray)
        val req: BaseEdgeRequest = requestBuilder.build()
        // The endpoint is chosen from the global devops flag and channel, read at call time.
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val methodName = "setPersonalRecommendRequirement"
        // The block resumes exactly once on every path, since both the try and the catch branch
        // yield a value before resume.
        suspendCancellableCoroutine<RecommendRequirementResp> { continuation ->
            val response = try {
                GsonHelper.fromJsonElement<RecommendRequirementResp>(
                    NetworkClient.doGetJsonObject(url, req, false, true, 0, methodName),
                    RecommendRequirementResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/RecommendAPIImpl\$setPersonalRecommendRequirement\$1",
                    "invokeSuspend"
                )
                // Logging is skipped for method names on the log blacklist; the exception is still
                // recorded by MethodCallLogger above.
                if (!LogUtil.isInBlackList(methodName)) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: $methodName, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                        e
                    )
                }
                // Build an empty failure response carrying the error description
                val failed = GsonHelper.fromJsonString("{}", RecommendRequirementResp::class.java).apply {
                    // Parsing "{}" gives an object with default fields, after which both return
                    // codes are set to -1.
                    ret = -1
                    subRet = -1
                }
                // The message prefix separates parse failures, timeouts and any other exception;
                // for example, a SocketTimeoutException yields the timeout prefix followed by its
                // message.
                failed.errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
                failed
            }
            continuation.resume(response)
        }.let {
            // Only isSuccess is forwarded, wrapped as OpenApiResponse data, so callers see a
            // Boolean and not the error text.
            NetworkClient.onReturn(callback, OpenApiResponse.fromData(it.isSuccess))
        }
    }
}
