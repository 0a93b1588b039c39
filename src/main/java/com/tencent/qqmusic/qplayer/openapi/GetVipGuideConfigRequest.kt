/*
 * Fetches member guide items for the given guide positions from the open API and hands the outcome
 * to the callback. A POST request with command ListMemberGuideItems is built and sent to the URL
 * chosen from the devops flag and channel. The JSON reply is decoded into GetVipGuideConfResp. Any
 * exception while sending or decoding becomes a response object carrying error fields instead of
 * propagating. The callback then receives either the items or a server-error response, in both
 * cases through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.GetVipGuideConfigParam
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetVipGuideConfResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun getVipGuideConfigRequest(
    guidePositions: List<GetVipGuideConfigParam>,
    callback: (OpenApiResponse<List<VipGuideConfigItem>>) -> Unit
) {
    val methodName = "pollCashierOrderStatus"
    // The whole guidePositions list is serialized into the request body under the single key
    // params.
    val request =
        BaseOPIPostRequestBuilder().setCmd("ListMemberGuideItems").setObject("params", guidePositions)
            .build()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The blocking network call runs inside this block and resumes right after it, so the
    // coroutine continues only once a real or fallback response exists.
    val resp: GetVipGuideConfResp = suspendCancellableCoroutine { continuation ->
        val result = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, methodName),
                GetVipGuideConfResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/VipApiImpl\$getVipGuideConfig\$1",
                "invokeSuspend"
            )
            // QLog output is skipped for blacklisted method names, but MethodCallLogger above
            // records the exception in every case.
            if (!LogUtil.isInBlackList(methodName)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $methodName, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response carrying the error
            GsonHelper.fromJsonString("{}", GetVipGuideConfResp::class.java).apply {
                // Both result codes are forced to -1, and errorMsg gets a distinct prefix for
                // JsonSyntaxException, SocketTimeoutException and any other exception, each
                // followed by e.message.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        continuation.resume(result!!)
    }

    // On success only resp.items is forwarded; otherwise createFromServerResp wraps the server or
    // fallback error fields.
    if (resp.isSuccess) {
        NetworkClient.onReturn(callback, OpenApiResponse.success(resp.items))
    } else {
        NetworkClient.onReturn(callback, NetworkClient.createFromServerResp(resp))
    }
}
