/*
 * Immutable data holder for one order's id, status, money, count and creation time.
 */
package com.tencent.qqmusic.openapisdk.model

data class OrderInfo(
    val orderId: String,
    val orderStatus: Int,
    val money: Int,
    val num: Int,
    val createTime: Long
)
