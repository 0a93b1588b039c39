/*
 * Implements the VIP interface by passing every call to NetworkClient.launchOnBg, together with an
 * error handler that reports to the same callback. Most methods delegate to package-level routines
 * and handler factories. fetchCashierGears and createCashierOrder build their requests inline with
 * BaseOPIPostRequestBuilder, pick the open API URL from Global settings, and fetch and parse the
 * JSON before mapping it to an OpenApiResponse. In those two methods, request and parse exceptions
 * are caught and turned into a response object, so the error lambda only sees failures raised
 * elsewhere in the block. Results reach the caller through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IVipAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.openapisdk.model.vip.GetVipGuideConfigParam
import com.tencent.qqmusic.openapisdk.model.vip.UnionVipOrderListResp
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.vip.CashierCreateOrderResp
import com.tencent.qqmusic.qplayer.openapi.network.vip.CashierGearResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

class VipApiImpl : IVipAPI {
    override fun getUnionVipOrderList(
        startTime: Long?,
        endTime: Long?,
        sourceId: String?,
        page: Int,
        callback: (OpenApiResponse<UnionVipOrderListResp>) -> Unit,
    ) {
        // The arguments put page before sourceId, which does not match this member's signature, so
        // Kotlin resolves the call to the package-level function of the same name rather than
        // recursing into this override.
        NetworkClient.launchOnBg(
            { getUnionVipOrderList(startTime, endTime, page, sourceId, callback) },
            GetUnionVipOrderListErrorHandler(callback)
        )
    }

    override fun getCheckoutUrl(
        sourceId: String?,
        payType: Int,
        count: Int,
        callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit
    ) {
        // A null sourceId is sent as an empty string. The error handler receives the same
        // callback, so success and failure both report to the caller.
        NetworkClient.launchOnBg(
            { getCheckoutUrlRoutine(callback, sourceId ?: "", count, payType) },
            getCheckoutUrlErrorHandler(callback)
        )
    }

    override fun checkNeedRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit) {
        // Needs no input beyond the callback; both the request and its failure path are delegated
        // to package-level helpers.
        NetworkClient.launchOnBg(
            { getVipRenewalInfoRequest(callback) },
            vipRenewalInfoErrorHandler(callback)
        )
    }

    override fun fetchVipGuideConfig(
        guidePositions: List<GetVipGuideConfigParam>,
        callback: (OpenApiResponse<List<VipGuideConfigItem>>) -> Unit
    ) {
        NetworkClient.launchOnBg(
            { getVipGuideConfigRequest(guidePositions, callback) },
            vipGuideConfigErrorHandler(callback)
        )
    }

    override fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit) {
        NetworkClient.launchOnBg({
            val bizConfig = BaseOPIPostRequestBuilder()
                .setCmd("ListCashierGears")
                .build()
            // The endpoint is chosen on each call from the devops flag and the channel, so a
            // change to Global takes effect on the next request.
            val openApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // A failed request still yields a response, carrying ret -1 and an error message
            val rep: CashierGearResp = suspendCancellableCoroutine { continuation ->
                val result = try {
                    // doGetJsonObject returns its result directly, and the block resumes with it
                    // before returning, so the coroutine never waits on an outside callback.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(openApiUrl, bizConfig, false, true, 0, "fetchCashierGears"),
                        CashierGearResp::class.java
                    )
                } catch (e: Exception) {
                    // Logging is skipped when the label fetchCashierGears is blacklisted; the same
                    // label is passed to doGetJsonObject above.
                    if (!LogUtil.isInBlackList("fetchCashierGears")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCashierGears, cmd: " + bizConfig.getRequestCmd() +
                                ", sign: " + bizConfig.getReqSign() + ", err: ",
                            e
                        )
                    }
                    // Parsing an empty JSON object gives a blank response instance, which is then
                    // filled in to describe the failure. This lets the code after the coroutine
                    // handle both outcomes through one type.
                    GsonHelper.fromJsonString("{}", CashierGearResp::class.java).apply {
                        setRet(-1)
                        setSubRet(-1)
                        // The message prefix is chosen by exception class: JsonSyntaxException for
                        // a body that could not be parsed, SocketTimeoutException for a timed-out
                        // call, and a generic request-failure text for anything else. The
                        // exception's own message follows the prefix in each case.
                        when (e) {
                            is JsonSyntaxException -> setErrorMsg("Json数据解析失败: " + e.message)
                            is SocketTimeoutException -> setErrorMsg("接口请求超时: " + e.message)
                            else -> setErrorMsg("请求失败: " + e.message)
                        }
                    }
                }
                continuation.resume(result)
            }
            val cashier = rep.cashier
            // A successful response can still lack its cashier payload. That case becomes a
            // failure with a server-data error message instead of a success that carries null.
            val response: OpenApiResponse<CashierGears> = if (rep.isSuccess()) {
                if (cashier != null) {
                    OpenApiResponse.success(cashier)
                } else {
                    OpenApiResponse.failure("服务端数据异常")
                }
            } else {
                // Non-success responses, including the substitute built in the catch above, are
                // handed to NetworkClient.createFromServerResp to build the failure response.
                NetworkClient.createFromServerResp(rep)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            // Reached by exceptions thrown outside the caught request, for example while building
            // the request. The exception is converted into a failure response for the same
            // callback.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun createCashierOrder(
        createOrderParams: CashierCreateOrderParams,
        callback: (OpenApiResponse<CashierOrderInfo>) -> Unit
    ) {
        NetworkClient.launchOnBg({
            val bizConfig: BaseEdgeRequest = BaseOPIPostRequestBuilder()
                .setCmd("GenCashierPayUrl")
                .setKV("cOrder", createOrderParams.getCOrder())
                .setKV("offerID", createOrderParams.getOfferId())
                .setKV("totalAmount", createOrderParams.getTotalAmount())
                .setObject("activityIDs", JsonArray().apply {
                    val activityIds = createOrderParams.getActivityIds()
                    // A null activity ID list produces an empty JSON array, so the activityIDs
                    // field is always present in the request.
                    activityIds?.forEach { add(it) }
                })
                .setObject("items", JsonArray().apply {
                    val items = createOrderParams.getItems()
                    // Unlike activity IDs, items is iterated without a null check. Each item
                    // becomes one object holding productID, quantity and skuID, kept in list
                    // order.
                    items.forEach {
                        val value = JsonObject()
                            .apply {
                                addProperty("productID", it.getProductId())
                                addProperty("quantity", it.getQuantity())
                                addProperty("skuID", it.getSkuId())
                            }
                        add(value)
                    }
                })
                .build()
            val openApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // A failed request still yields a response, carrying ret -1 and an error message
            val resp: CashierCreateOrderResp = suspendCancellableCoroutine { continuation ->
                val result = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(openApiUrl, bizConfig, false, true, 0, "fetchCashierPayUrl"),
                        CashierCreateOrderResp::class.java
                    )
                } catch (e: Exception) {
                    // Both the blacklist check and the label given to doGetJsonObject use
                    // fetchCashierPayUrl, while the command sent is GenCashierPayUrl. Suppressing
                    // this log therefore depends on the label, not the command.
                    if (!LogUtil.isInBlackList("fetchCashierPayUrl")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchCashierPayUrl, cmd: " + bizConfig.getRequestCmd() +
                                ", sign: " + bizConfig.getReqSign() + ", err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", CashierCreateOrderResp::class.java).apply {
                        setRet(-1)
                        setSubRet(-1)
                        when (e) {
                            is JsonSyntaxException -> setErrorMsg("Json数据解析失败: " + e.message)
                            is SocketTimeoutException -> setErrorMsg("接口请求超时: " + e.message)
                            else -> setErrorMsg("请求失败: " + e.message)
                        }
                    }
                }
                continuation.resume(result)
            }
            // On success, only orderId, payUrl, expireAt and expireSeconds are copied into the
            // returned CashierOrderInfo.
            val response: OpenApiResponse<CashierOrderInfo> = if (resp.isSuccess()) {
                val src = CashierOrderInfo(
                    orderId = resp.orderId,
                    payUrl = resp.payUrl,
                    expireAt = resp.expireAt,
                    expireSeconds = resp.expireSeconds,
                )
                OpenApiResponse.success(src)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, {
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        })
    }

    override fun getOrderState(orderId: String, callback: (OpenApiResponse<Int>) -> Unit) {
        // The order ID is passed through as given; the status request and its failure path are
        // delegated to package-level helpers.
        NetworkClient.launchOnBg(
            { pollCashierOrderStatusRequest(orderId, callback) },
            CashierOrderStatusErrorHandler(callback)
        )
    }

    override fun getPayUrl(orderId: String?, payType: Int, callback: (OpenApiResponse<String>) -> Unit) {
        // orderId may be null and is forwarded as is, whereas getPayUrlInfo replaces a null
        // extraId with an empty string.
        NetworkClient.launchOnBg(
            { getPayUrlRoutine(orderId, payType, callback) },
            getPayUrlErrorHandler(callback)
        )
    }

    override fun getPayUrlInfo(
        orderId: String?, payType: Int, extraId: String?, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit
    ) {
        // The fully qualified name is required here. Once extraId is defaulted to a String, an
        // unqualified call would match this member's own signature and recurse.
        NetworkClient.launchOnBg(
            { com.tencent.qqmusic.qplayer.openapi.getPayUrlInfo(orderId, payType, extraId ?: "", callback) },
            GetPayUrlInfoErrorHandler(callback)
        )
    }
}
