package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Generated
class SearchSongListApiResp : BaseResponse() {
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set
    @SerializedName("curnum")
    var num: Int = 0
    @SerializedName("cur_page")
    var page: Int = 0
    @SerializedName("totalnum")
    var totalNum: Int = 0
    @SerializedName("list")
    var list: List<Folder> = emptyList()

}
