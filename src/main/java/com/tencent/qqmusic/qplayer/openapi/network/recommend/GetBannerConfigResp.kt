/*
 * Response carrying the banner list under bannerItems, which is nullable and defaults to an empty
 * list when constructed directly.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetBannerConfigResp(
    @SerializedName("bannerItems") val bannerItems: List<Banner>? = listOf(),
) : BaseResponse()
