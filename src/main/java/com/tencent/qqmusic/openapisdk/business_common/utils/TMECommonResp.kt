/*
 * Gson-mapped response envelope; code defaults to -1 when absent, and data is kept as a plain
 * string.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.google.gson.annotations.SerializedName

data class TMECommonResp(
    @SerializedName("code") val code: Int = -1,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: String? = null,
    @SerializedName("timestamp") val timestamp: Long? = null
) {

}
