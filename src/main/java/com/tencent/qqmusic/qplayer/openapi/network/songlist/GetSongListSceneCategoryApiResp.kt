/*
 * Response whose group_list key Gson parses into a list of Category groups. The list stays empty
 * when that key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListSceneCategoryApiResp : BaseResponse() {

    @SerializedName("group_list")
    var list: List<Category> = emptyList()
}
