/*
 * Gson model of a paged singer-list reply that holds singer_list and a hasMore flag carried as an
 * Int.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every parameter has a default, so a missing key leaves singerList null and hasMore at 0.
 */
class GetOrderSingerListResp(
    @SerializedName("singer_list")
    val singerList: List<Singer>? = null,
    @SerializedName("hasMore")
    val hasMore: Int = 0,
) : BaseResponse() {
}
