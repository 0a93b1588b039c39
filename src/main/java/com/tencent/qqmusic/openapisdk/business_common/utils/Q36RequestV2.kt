/*
 * Gson-mapped request body: app and os codes defaulting to 0, plus arbitrary reqData.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.google.gson.annotations.SerializedName

data class Q36RequestV2(
    @SerializedName("app") val app: Int = 0,
    @SerializedName("os") val os: Int = 0,
    @SerializedName("reqData") val reqData: Any?
) {

}
