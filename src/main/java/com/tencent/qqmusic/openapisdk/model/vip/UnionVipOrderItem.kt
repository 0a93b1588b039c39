package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 联合VIP订单项 DTO
 */
@Keep
data class UnionVipOrderItem(
    /** 订单项ID */
    @SerializedName("id")
    val id: String? = null,

    /** 商品名称 */
    @SerializedName("name")
    val name: String? = null,

    /** 价格 */
    @SerializedName("price")
    val price: Int? = null,

    /** 商品ID */
    @SerializedName("productId")
    val productID: String? = null,

    /** SKU ID */
    @SerializedName("skuId")
    val skuID: String? = null,

    /** 数量 */
    @SerializedName("quantity")
    val quantity: Int? = null,

    /** 小计金额 */
    @SerializedName("subtotalAmount")
    val subtotalAmount: Int? = null
)
