/*
 * Queries a green-package order and reports the result through a callback. The request carries
 * matchId and a hex-encoded encrypted form of orderId bound to the current server time. It is sent
 * to the open API URL picked from the devops flag and channel. Any exception is turned into a
 * failed response, so one success check and one onReturn call run on every path. A successful
 * reply becomes an OrderInfo; any other reply becomes an error through createFromServerResp.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.OrderInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.HexUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.vip.CreateGreenPackageOrderReq
import com.tencent.qqmusic.qplayer.openapi.network.vip.QueryGreenPackageOrderResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException

internal fun OpenApiImpl.queryGreenOrderRequest(
    matchId: String,
    orderId: String,
    callback: (OpenApiResponse<OrderInfo>) -> Unit
) {
    val req = CreateGreenPackageOrderReq(2, matchId)
    // Server time in seconds
    val time = NTPTimeManager.getCurrentTime() / 1000L
    QLog.d("OpenApiImpl", "查询发货, orderId=$orderId")
    // The same time value feeds both the encryption input and req.timestamp below, so the two
    // always match.
    req.tradeInfo = HexUtils.bytesToHex(encryptBytesFor(orderId, time))
    req.timestamp = time
    req.matchId = matchId
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled, Global.channel
    )
    val method = "queryGreenOrder"
    // Network and parsing exceptions are caught here and replaced by a failed response, so the
    // code after the try always has a response to inspect.
    val resp = try {
        val jsonObj = NetworkClient.doGetJsonObject(url, req, false, true, 0, method)
        GsonHelper.safeFromJsonElement(jsonObj, QueryGreenPackageOrderResp::class.java)
    } catch (e: Exception) {
        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$queryGreenOrder\$1", "invokeSuspend")
        if (!LogUtil.isInBlackList(method)) {
            QLog.w("NetworkClient", "[doGetString] fail! method: $method, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ", e)
        }
        // Built from an empty JSON object, then given ret and subRet of -1 and a message prefix
        // chosen by exception type: JSON syntax error, timeout, or any other failure.
        val errResp = GsonHelper.fromJsonString("{}", QueryGreenPackageOrderResp::class.java)
        errResp.ret = -1
        errResp.subRet = -1
        errResp.errorMsg = when(e) {
            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> "接口请求超时: ${e.message}"
            else -> "请求失败: ${e.message}"
        }
        errResp
    }
    val vipInfo = resp!!.vipInfo
    val result = when {
        // orderId comes from the caller, not from the reply; the remaining OrderInfo fields are
        // copied from vipInfo.
        resp.isSuccess() -> OpenApiResponse.success(
            OrderInfo(
                orderId,
                vipInfo.orderStatus,
                vipInfo.money,
                vipInfo.num,
                vipInfo.createTime
            )
        )
        else -> NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
