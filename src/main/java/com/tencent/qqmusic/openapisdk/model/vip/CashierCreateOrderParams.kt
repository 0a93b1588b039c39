package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep

/**
 * What the cashier order is made of: the caller's order id, the offer, the amount, the activities
 * and the items bought.
 */
@Keep
class CashierCreateOrderParams(
    private val cOrder: String,
    private val offerId: String,
    private val totalAmount: Long,
    private val activityIds: List<String>? = null,
    private val items: List<Item> = emptyList()
) {
    fun getCOrder(): String = cOrder

    fun getOfferId(): String = offerId

    fun getTotalAmount(): Long = totalAmount

    fun getActivityIds(): List<String>? = activityIds

    fun getItems(): List<Item> = items

    /** One product of the order. */
    @Keep
    class Item(private val productId: String, private val quantity: Int, private val skuId: String) {
        fun getProductId(): String = productId

        fun getQuantity(): Int = quantity

        fun getSkuId(): String = skuId
    }
}
