/*
 * Because every parameter has a default, Kotlin adds a no-arg constructor, so Gson keeps empty
 * strings or zero for any missing key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName

data class VipInfoBean(
    @SerializedName("end_time")
    val endTime: String = "",
    @SerializedName("start_time")
    val startTime: String = "",
    @SerializedName("vip_flag")
    val vipFlag: Int = 0,
    @SerializedName("vip_name")
    val vipName: String = "",
    @SerializedName("vip_pay_page")
    val vipPayPage: String = ""
)
