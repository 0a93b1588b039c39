/*
 * Requests a cashier checkout URL for an order and delivers it to a callback as an OpenApiResponse
 * of CheckoutUrlInfo. The routine builds signed POST params and picks the endpoint from the global
 * devops and channel settings. It then runs the blocking request inside
 * suspendCancellableCoroutine. Request or parse exceptions become a placeholder failed response,
 * so the coroutine still resumes with a value. A successful response is mapped to CheckoutUrlInfo,
 * and any other result goes through NetworkClient.createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetCheckoutUrlApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun getCheckoutUrlRoutine(
    callback: (response: OpenApiResponse<CheckoutUrlInfo>) -> Unit,
    customOrder: String,
    urlType: Int,
    errorCode: Int,
) {
    // The same command name is used for the request cmd, the doGetJsonObject tag and the log
    // blacklist check, so these must be changed together.
    val params = BaseOPIPostRequestBuilder()
        .setCmd("GetCashierWebURL")
        .setKV("cOrder", customOrder)
        .setKV("urlType", urlType)
        .setKV("code", errorCode)
        .setKV("blockID", BlockManage.getBlockId())
        .build()
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val resp = suspendCancellableCoroutine<GetCheckoutUrlApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, params, false, true, 0, "GetCashierWebURL"),
                GetCheckoutUrlApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/openapi/VipApiImpl\$getCheckoutUrl\$1", "invokeSuspend"
            )
            // Logging is skipped when the command is blacklisted, but the failed response is still
            // built and returned.
            if (!LogUtil.isInBlackList("GetCashierWebURL")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: GetCashierWebURL, cmd: ${params.requestCmd}, sign: ${params.reqSign}, err: ",
                    e
                )
            }
            // Report the failure through an empty response marked as failed
            val failed = GsonHelper.fromJsonString("{}", GetCheckoutUrlApiResp::class.java).apply {
                // Both codes are set to -1 so the placeholder carries failure codes instead of the
                // defaults left by parsing an empty object.
                ret = -1
                subRet = -1
            }
            // The prefix is chosen by exception type, with separate prefixes for JSON parse
            // errors, socket timeouts and everything else, and the exception message is appended.
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // This sits outside the try, so a null result from fromJsonElement throws here instead of
        // becoming a placeholder failure.
        continuation.resume(response!!)
    }
    // takeIf yields null for an unsuccessful response, so the elvis passes the whole response to
    // createFromServerResp.
    val resp2 = resp.takeIf { it.isSuccess }?.let {
        OpenApiResponse.success(
            CheckoutUrlInfo(
                it.payUrl,
                it.expireSeconds,
                it.expireAt
            )
        )
    } ?: NetworkClient.createFromServerResp(resp)
    // Both success and failure reach the caller only through onReturn.
    NetworkClient.onReturn(
        callback, resp2
    )
}
