/*
 * Lyric search request for fcg_lyric_search.fcg; sends keyword as "w", page as "p" (default 1) and
 * num (default 10).
 */
package com.tencent.qqmusic.qplayer.openapi.network.search

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class SearchLyricApiReq(
    @SerializedName("w")
    val keyword: String,
    @SerializedName("p")
    val pageNum: Int = 1,
    val num: Int = 10
)  : BaseOpiRequest("fcg_lyric_search.fcg")
