/*
 * A mutable chart model that Gson fills field by field; several fields accept either of two JSON
 * keys through alternate names, so one class reads differently shaped responses.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

class Rank {
    @SerializedName("top_id")
    var id = 0

    /**
     * When a JSON object holds both the value key and an alternate, Gson keeps whichever appears
     * last.
     */
    @SerializedName(value = "top_name", alternate = ["name"])
    var name = ""

    @SerializedName(value = "listen_num", alternate = ["number"])
    var listenNum: Int? = null

    @SerializedName("show_time")
    var showTime: String? = null

    @SerializedName(value = "songlist", alternate = ["song_list"])
    var songList: List<SongInfo>? = null

    @SerializedName(value = "top_banner_pic", alternate = ["banner_pic"])
    var topBannerPic: String? = null

    @SerializedName(value = "top_header_pic", alternate = ["pic"])
    var topHeaderPic: String? = null

    @SerializedName("total_num")
    var totalNum: Int? = null

    @SerializedName("top_type")
    var type: Int? = null

    @SerializedName("updateTime")
    var updateTime: String? = null

    @SerializedName("top_desc")
    var topDesc = ""

    /**
     * Prints only id and name, so logs leave out the song list.
     */
    override fun toString() = "Rank(id=$id, name='$name')"
}
