/*
 * Gson-mapped IoT VIP record: start and end times kept as raw strings, a pay-page string, and an
 * integer flag.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class IotVipInfo(
    @SerializedName("start_time")
    val iotVipStartTime: String = "",
    @SerializedName("end_time")
    val iotVipEndTime: String = "",
    @SerializedName("vip_pay_page")
    val iotVipPayPage: String = "",
    @SerializedName("vip_flag")
    val iotVipFlag: Int = 0,
)
