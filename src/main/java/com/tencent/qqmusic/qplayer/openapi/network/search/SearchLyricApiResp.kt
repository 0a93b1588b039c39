/*
 * Gson model of the lyric search reply, holding paging counters and LyricInfo results that keep
 * their empty defaults when a key is absent.
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.LyricInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class SearchLyricApiResp : BaseResponse() {

    @SerializedName("has_more")
    var hasMore: Int = 0

    @SerializedName("cur_num")
    var num: Int = 0

    @SerializedName("total_num")
    var totalNum: Int = 0

    /**
     * Has no SerializedName, so Gson matches it by its field name.
     */
    var keyword: String = ""
    @SerializedName("list")
    var list: List<LyricInfo> = emptyList()
}
