/*
 * Gson model for the personal recommendation reply, turning the JSON "songlist" array into a
 * nullable SongInfo list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetPersonalRecommendApiResp(
    @SerializedName("songlist")
    val songlist: List<SongInfo>?
): BaseResponse()
