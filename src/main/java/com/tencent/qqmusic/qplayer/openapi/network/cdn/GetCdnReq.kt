/*
 * Request for CDN configuration sent to the endpoint named in the BaseOpiRequest constructor, with
 * each field written under its annotated key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.cdn

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * Only guid is required, and the four integer flags default to 1, 1, 0 and 0 when left out.
 */
data class GetCdnReq(
    @SerializedName("guid") val guid: String,
    @SerializedName("use_ipv6") val useIpv6: Int = 1,
    @SerializedName("use_new_domain") val newDomain: Int = 1,
    @SerializedName("protocol") val protocol: Int = 0,
    @SerializedName("refresh") val refresh: Int = 0,
) : BaseOpiRequest("fcg_music_get_cdn_config.fcg")
