/*
 * Fetches a pay URL string for an order and passes it to a callback as an OpenApiResponse. It
 * builds a GetPayUrlApiReq, picks the endpoint from global settings and performs the blocking
 * request inside suspendCancellableCoroutine. Request or parse exceptions become a placeholder
 * failed response. Once the request returns, the current block ID is cleared whatever the outcome.
 * On success the SongUrlManager cache is also cleared before the URL is delivered.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.GetPayUrlApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun getPayUrlRoutine(
    customOrder: String?,
    errorCode: Int,
    callback: (response: OpenApiResponse<String>) -> Unit,
) {
    // A null or empty order is sent as the literal "empty", and the error code is sent as its
    // decimal string, so 402 becomes "402".
    val request = GetPayUrlApiReq(
        if (customOrder.isNullOrEmpty()) "empty" else customOrder,
        errorCode.toString(),
        BlockManage.getBlockId()
    )
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val resp = suspendCancellableCoroutine<GetPayUrlApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "getPayUrl"),
                GetPayUrlApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e, "com/tencent/qqmusic/qplayer/openapi/VipApiImpl\$getPayUrl\$1", "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("getPayUrl")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: getPayUrl, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Report the failure through an empty response marked as failed
            val failed = GsonHelper.fromJsonString("{}", GetPayUrlApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The failure message prefix depends on the exception type, and the exception message
            // is appended to it.
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        // Because the !! is outside the try, a null parse result throws instead of producing a
        // failure response.
        continuation.resume(response!!)
    }
    // This runs after both a parsed response and a caught failure, so the block ID sent with this
    // request is cleared in either case.
    BlockManage.clearBlockId()
    val resp2 = resp.takeIf { it.isSuccess }?.let {
        // The cache is cleared only on success, and before the callback receives the URL.
        SongUrlManager.clearCache()
        OpenApiResponse.success(it.url)
    } ?: NetworkClient.createFromServerResp(resp)
    NetworkClient.onReturn(
        callback, resp2
    )
}
