/*
 * Holds four optional request fields, each defaulting to null, that Gson maps to the JSON keys
 * named in their annotations.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Every instance passes the same fixed path string to the BaseOpiRequest constructor.
 */
class GetPayUrlApiReq(
    @SerializedName("orderID")
    val orderID: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("blockID")
    val blockID: Int? = null,
    @SerializedName("scene")
    val scene: String? = null
) : BaseOpiRequest("fcg_custom_get_checkout_counter_url.fcg")
