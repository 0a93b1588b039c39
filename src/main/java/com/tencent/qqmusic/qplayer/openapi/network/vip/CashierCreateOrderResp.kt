/*
 * Gson-mapped reply to creating a cashier order, carrying the order id, the payment URL and two
 * expiry values on top of BaseResponse.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class CashierCreateOrderResp(
    @SerializedName("orderID")
    val orderId: String,
    @SerializedName("payUrl")
    val payUrl: String,
    @SerializedName("expireAt")
    val expireAt: Long,
    @SerializedName("expireSeconds")
    val expireSeconds: Long,
) : BaseResponse()
