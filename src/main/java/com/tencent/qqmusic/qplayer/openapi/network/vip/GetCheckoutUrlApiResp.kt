/*
 * Reads a checkout web URL and two expiry values from a BaseResponse reply.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetCheckoutUrlApiResp : BaseResponse() {

    /**
     * The no-arg constructor runs these initializers, so a missing key leaves 0 or an empty URL.
     */
    @SerializedName("expireAt")
    var expireAt: Long = 0L
        private set

    @SerializedName("expireSeconds")
    var expireSeconds: Int = 0
        private set

    @SerializedName("web_url")
    val payUrl: String = ""
}
