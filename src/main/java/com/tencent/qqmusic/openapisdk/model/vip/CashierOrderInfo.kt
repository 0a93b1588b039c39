/*
 * Carries a cashier order parsed by Gson: its id, payment URL and expiry given two ways.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so direct construction needs all four values.
 */
@Keep
data class CashierOrderInfo(
    @SerializedName("orderID") val orderId: String,              // 订单ID
    @SerializedName("payUrl") val payUrl: String,                // 支付URL
    @SerializedName("expireAt") val expireAt: Long,              // 过期时间
    @SerializedName("expireSeconds") val expireSeconds: Long,    // 过期时间（秒）
)
