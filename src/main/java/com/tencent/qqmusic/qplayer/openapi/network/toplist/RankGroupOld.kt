package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated

@Generated
@Deprecated("use RankGroupBean instead")
data class RankGroupOld(
    @SerializedName("group_id")
    val groupId : Int,
    @SerializedName("group_name")
    val groupName : String,
    @SerializedName("group_top_list")
    val groupTopList : List<GroupTop>,
    @SerializedName("group_type")
    val groupType : Int
)
