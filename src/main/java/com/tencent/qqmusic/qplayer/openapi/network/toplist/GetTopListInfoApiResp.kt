/*
 * Detail page of one top list: its metadata, counts and the current page of songs.
 */
package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetTopListInfoApiResp : BaseResponse() {
    /**
     * hasMore arrives as an Int, so callers compare it with a number rather than test a Boolean.
     */
    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    @SerializedName("listen_num")
    var listenNum: Int = 0
        private set

    @SerializedName("top_banner_pic")
    val topBannerPic: String = ""

    @SerializedName("top_desc")
    val topDesc: String = ""

    @SerializedName("top_header_pic")
    val topHeaderPic: String = ""

    @SerializedName("top_id")
    var topId: Int = 0
        private set

    @SerializedName("top_name")
    val topName: String = ""

    @SerializedName("top_type")
    var topType: Int = 0
        private set

    @SerializedName("total_num")
    var totalNum = 0
        private set

    /**
     * list defaults to empty, so a reply without songlist yields no songs.
     */
    @SerializedName("songlist")
    var list: List<SongInfo> = emptyList()

    /**
     * updateTime is a String defaulting to empty.
     */
    @SerializedName("updateTime")
    val updateTime = ""
}
