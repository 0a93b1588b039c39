/*
 * Top-list response reading group_list as RankGroup entries; both deprecated GetAllTopList
 * responses name it as their replacement.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.RankGroup
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetTopListApiResp(
    @SerializedName("group_list")
    val groupList: List<RankGroup>
) : BaseResponse()
