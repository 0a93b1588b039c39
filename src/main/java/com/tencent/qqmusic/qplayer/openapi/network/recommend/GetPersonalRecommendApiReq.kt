/*
 * Requests the personal radio recommendation endpoint for one integer scene, sent as the scene
 * field.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class GetPersonalRecommendApiReq(
    @SerializedName("scene") val scene: Int
) : BaseOpiRequest("fcg_music_custom_individual_radio.fcg")
