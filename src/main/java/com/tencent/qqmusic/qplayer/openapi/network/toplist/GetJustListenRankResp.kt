/*
 * Rank response; the group_list key fills ranList with flat Rank items, not groups.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Rank
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetJustListenRankResp(
    @SerializedName("group_list")
    val ranList: List<Rank>
) : BaseResponse()
