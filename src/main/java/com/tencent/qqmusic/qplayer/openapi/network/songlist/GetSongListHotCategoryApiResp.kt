/*
 * Response whose tabList key Gson parses into a list of Category. The list stays empty when that
 * key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListHotCategoryApiResp : BaseResponse() {

    @SerializedName("tabList")
    var list: List<Category> = emptyList()
}
