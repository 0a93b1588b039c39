/*
 * Gson model of a reply with two singer lists, read from the singer_list and hot_singer_list keys,
 * on top of the BaseResponse fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class GetHotSingerListWithRecommendApiResp(
    @SerializedName("singer_list")
    val singerList: List<Singer>,
    @SerializedName("hot_singer_list")
    val hotSingerList: List<Singer>
) : BaseResponse()
