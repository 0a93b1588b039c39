/*
 * Response giving a page of Folder entries from diss_info, plus has_more as an Int. Gson writes
 * that private-set field by reflection.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListByCategoryApiResp : BaseResponse() {

    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    @SerializedName("diss_info")
    var list: List<Folder> = emptyList()
}
