/*
 * Gson-mapped record of one order and its line items. Every field is nullable with a null default,
 * so a JSON key that is missing leaves that field null instead of failing the parse.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UnionVipOrderInfo(
    /** 订单ID */
    @SerializedName("id")
    val id: String? = null,

    /** 创建时间 */
    @SerializedName("createTime")
    val createTime: Long? = null,

    /** 订单状态 */
    @SerializedName("state")
    val state: String? = null,

    /** 订单状态描述 */
    @SerializedName("stateDesc")
    val stateDesc: String? = null,

    /** 订单项列表 */
    @SerializedName("items")
    val items: List<UnionVipOrderItem>? = null,

    /** 支付时间 */
    @SerializedName("payTime")
    val payTime: Long? = null
)
