/*
 * Paged request for fcg_music_custom_get_ai_playlist.fcg. Every field is mutable, so a caller can
 * build it and adjust it before sending.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSongListAiReq : BaseOpiRequest("fcg_music_custom_get_ai_playlist.fcg") {

    @SerializedName("req_type")
    var reqType: String? = ""

    @SerializedName("use_page")
    var usePage: Int? = 1

    @SerializedName("size")
    var size: Int? = 12

    @SerializedName("page")
    var page: Int? = 0

    /**
     * convert this method request to full version.
     */
    fun convertToFullVersion() {
        // Replaces the default empty req_type with all.
        this.reqType = "all"
    }

    /**
     * 设置分页数据
     */
    fun setPagination(size: Int, page: Int) {
        // Sets both values together. The defaults are size 12 and page 0, with use_page 1.
        this.size = size
        this.page = page
    }
}
