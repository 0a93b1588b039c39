/*
 * Gson fills these three fields by reflection, overwriting even the val url, and each stays empty
 * or zero when its key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetPayUrlApiResp : BaseResponse() {
    @SerializedName("url")
    val url: String = ""

    @SerializedName("expireAt")
    var expireAt: Long = 0L
        /**
         * The private setter lets only parsing change the value.
         */
        private set

    @SerializedName("expireSeconds")
    var expireSeconds: Int = 0
        private set
}
