package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 关键词搜索歌手的返回
 */
class SearchSingerListResp(
    @SerializedName("singer_list")
    val singerList: List<Singer>? = null,
    @SerializedName("has_more")
    val hasMore: Int = 0
) : BaseResponse()
