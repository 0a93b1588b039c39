/*
 * Wraps a nullable items list; @Keep stops shrinking tools from removing or renaming the class
 * that Gson needs by reflection.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem

@Keep
data class GetVipGuideConfResp(
    @SerializedName("items")
    val items: List<VipGuideConfigItem>?
) : BaseResponse()
