package com.tencent.qqmusic.openapisdk.model.vip

/**
 * 结算信息。
 *
 * 包含支付页面的 URL 地址及过期信息（过期时间和过期时间戳）。
 *
 * @property payUrl 支付页面 URL
 * @property expireSeconds 过期时间（秒）
 * @property expireAt 过期时间戳
 */
data class CheckoutUrlInfo(
    val payUrl: String,        // 支付页面 URL
    val expireSeconds: Int,    // 过期时间（秒）
    val expireAt: Long         // 过期时间戳
)
