/*
 * Holds the ordering fields of a hot key, each kept as a raw integer.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class HotKeyOrderInfo(
    @SerializedName("order_type") val orderType: Int,
    @SerializedName("order_num") val orderNum: Int,
    @SerializedName("need_top") val needTop: Int
)
