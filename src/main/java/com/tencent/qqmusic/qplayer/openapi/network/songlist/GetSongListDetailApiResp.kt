/*
 * Response for the detail of one song list. It holds the SongInfo page from song_list plus
 * metadata: diss_title, pic_url, play and favourite counts, total_num and owner_flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListDetailApiResp : BaseResponse() {
    /**
     * Declared as a mutable ArrayList, so holders of this response can add to or remove from it.
     */
    @SerializedName("song_list")
    var list: ArrayList<SongInfo> = ArrayList()

    @SerializedName("has_more")
    var hasMore: Int = 0
        private set

    @SerializedName("hot")
    var hot: Int = 0
        private set

    @SerializedName("diss_id")
    val songListId: String = ""

    @SerializedName("diss_title")
    val songListName: String = ""

    /**
     * The counters use private setters, so only Gson reflection writes them and callers only read
     * them.
     */
    @SerializedName("play_cnt")
    var playCount: Int = 0
        private set

    @SerializedName("pic_url")
    val picUrl: String = ""

    @SerializedName("fav_cnt")
    var favCount: Int = 0
        private set

    @SerializedName("total_num")
    var totalNum: Int = 0
        private set

    @SerializedName("owner_flag")
    var ownerFlag: Int = 0
        private set

    /**
     * Stays null unless the response carries passback. The detail request sends a field under the
     * same key.
     */
    @SerializedName("passback")
    var passBack: String? = null
        private set
}
