/*
 * Requests a checkout payment URL from the open API and hands the outcome to a callback. It builds
 * a request from the order, error code, current block id and scene. The JSON reply is fetched and
 * parsed inside suspendCancellableCoroutine, and any thrown exception becomes a failed response
 * object instead of escaping. The block id is then cleared, a successful reply also clears the
 * song URL cache, and the result goes to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun getPayUrlInfo(
    customOrder: String?,
    errorCode: Int,
    scene: String,
    callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit,
) {

    // A null or empty customOrder is sent as a fixed placeholder instead, and errorCode is sent as
    // its decimal string, so -1 becomes "-1".
    val baseRequest = GetPayUrlApiReq(
        customOrder?.takeIf { it.isNotEmpty() } ?: "empty",
        errorCode.toString(),
        BlockManage.getBlockId(),
        scene
    )
    val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs the request and resumes at once with either the parsed reply or a made-up
    // failure, so resp always holds a GetPayUrlApiResp rather than an exception from this step.
    val resp = suspendCancellableCoroutine<GetPayUrlApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(baseUrl, baseRequest, false, true, 0, "getPayUrl"),
                GetPayUrlApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/VipApiImpl\$getPayUrlInfo\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("getPayUrl")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getPayUrl, cmd: ${baseRequest.requestCmd}, sign: ${baseRequest.reqSign}, err: ",
                    e
                )
            }
            // Empty response marked as failed, carrying the error reason
            val errorResp: GetPayUrlApiResp = GsonHelper.fromJsonString("{}", GetPayUrlApiResp::class.java).apply {
                // Parsing "{}" gives an object with default fields, and setting ret and subRet to
                // -1 marks it as a failed result.
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type: JSON parse errors, socket timeouts
            // and all other exceptions each get their own text, followed by the exception's own
            // message.
            errorResp.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            errorResp
        }
        continuation.resume(response!!)
    }
    // This runs after both the success path and the caught-failure path, so the block id read for
    // this request is not kept for a later call.
    BlockManage.clearBlockId()
    val result: OpenApiResponse<CheckoutUrlInfo> = if (resp.isSuccess) {
        // The song URL cache is dropped only when the pay URL request succeeds.
        SongUrlManager.clearCache()
        OpenApiResponse.success(
            CheckoutUrlInfo(
                payUrl = resp.url,
                expireSeconds = resp.expireSeconds,
                expireAt = resp.expireAt
            )
        )
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
