/*
 * Response with the SongInfo list from songlist, plus the group and sub group it belongs to, read
 * from group_id, title, sub_id and subtitle. Each value starts empty until Gson fills it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListSceneDetailApiResp : BaseResponse() {

    @SerializedName("songlist")
    var list: List<SongInfo> = emptyList()

    @SerializedName("group_id")
    val groupId: String = ""

    @SerializedName("title")
    val groupTitle: String = ""

    @SerializedName("sub_id")
    val subGroupId: String = ""

    @SerializedName("subtitle")
    val subGroupTitle: String = ""
}
