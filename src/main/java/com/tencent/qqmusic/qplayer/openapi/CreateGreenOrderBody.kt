/*
 * Creates a green-package order and hands the outcome to `callback`. The request carries trade
 * info built from `openId`, `num`, a seconds timestamp and a local order id; this info is
 * encrypted, hex encoded and sent with the same timestamp. The network call runs synchronously
 * inside `suspendCancellableCoroutine`, and any exception is turned into a failure response
 * instead of being thrown. Pay and order reports are then sent with the result. On success the
 * callback receives the locally generated `orderId`, not a value from the server body.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.HexUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderResp
import com.tencent.qqmusic.qplayer.openapi.report.PayVipReport
import com.tencent.qqmusic.qplayer.openapi.report.VipOrderReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun OpenApiImpl.createGreenOrderBody(
    matchId: String,
    openId: String,
    num: Int,
    callback: (OpenApiResponse<String>) -> Unit
) {
    val req = CreateGreenPackageOrderReq(
        1,
        matchId
    )
    // The trade info is encrypted with the server-synchronised time and sent hex encoded.
    val currentTimeMillis = NTPTimeManager.getCurrentTime()
    // Integer division drops the milliseconds, so 12_345 ms becomes 12 s; this truncated value is
    // used for both the encryption and `req.timestamp`.
    val timestamp = currentTimeMillis / 1000
    // The order id comes from the same millisecond reading as the timestamp. It is kept locally
    // because the success branch returns it to the caller.
    val orderId = generateOrderId(currentTimeMillis)
    val tradeInfo = buildTradeInfo(openId, num, timestamp, orderId)
    val encrypted = encryptTradeInfo(tradeInfo, timestamp)
    req.tradeInfo = HexUtils.bytesToHex(encrypted)
    req.timestamp = timestamp
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )
    // The block resumes the continuation before it returns, with either the parsed response or the
    // fallback. The suspension therefore completes right away with that value.
    suspendCancellableCoroutine<CreateGreenPackageOrderResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(
                    url,
                    req,
                    false,
                    true,
                    0,
                    "createGreenOrder",
                ),
                CreateGreenPackageOrderResp::class.java,
            )
        } catch (e: Exception) {
            // The exception is recorded by the method monitor before any fallback is built.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$createGreenOrder\$1",
                "invokeSuspend",
            )
            // The warning is skipped when "createGreenOrder" is in the log blacklist. The fallback
            // response is built either way.
            if (!LogUtil.isInBlackList("createGreenOrder")) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: createGreenOrder, cmd: ${req.getRequestCmd()}, sign: ${req.getReqSign()}, err: ",
                    e,
                )
            }
            "{}"
                .let { _defaultResult ->
                    GsonHelper.fromJsonString(
                        _defaultResult,
                        CreateGreenPackageOrderResp::class.java,
                    )
                }
                .apply {
                    // The empty `{}` response gets -1 for `ret` and `subRet`. Its `errorMsg` is
                    // picked by exception type (JSON syntax error, socket timeout, or anything
                    // else), and each message ends with the exception's own message.
                    ret = -1
                    subRet = -1
                    errorMsg =
                        when (e) {
                            is JsonSyntaxException -> {
                                "Json数据解析失败: ${e.message}"
                            }

                            is SocketTimeoutException -> {
                                "接口请求超时: ${e.message}"
                            }

                            else -> {
                                "请求失败: ${e.message}"
                            }
                        }
                }
        }
        continuation.resume(response!!)
    }.let { _response ->
        if (_response.isSuccess) {
            // The success branch reports both pay and order with a true result and ignores the
            // server body.
            PayVipReport(
                ret = true,
            ).report()
            VipOrderReport(
                orderSuccess = true,
            ).report()
            OpenApiResponse.success(orderId)
        } else {
            // The failure branch reports false to both reports. It then converts the server (or
            // fallback) response into a String-typed error response for the callback.
            PayVipReport(
                ret = false,
            ).report()
            VipOrderReport(
                orderSuccess = false,
            ).report()
            NetworkClient.createFromServerResp<String>(_response)
        }
    }.let { _resp ->
        NetworkClient.onReturn(
            callback,
            _resp,
        )
    }
}
