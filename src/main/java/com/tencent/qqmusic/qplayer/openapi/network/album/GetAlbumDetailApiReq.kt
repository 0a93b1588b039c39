/*
 * Holds the parameters of an album-detail request: album id or mid, page and size, a begin
 * position or starting song id, and sort settings.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetAlbumDetailApiReq(
    @SerializedName("album_id")
    val albumId: String?,
    @SerializedName("album_mid")
    val albumMid: String?,
    val page: Int = 0,
    val size: Int = 20,
    val begin: Int? = null,
    @SerializedName("begin_song_id")
    val songId: Long? = null,
    @SerializedName("sort_by")
    val sortBy: Int? = null,
    @SerializedName("sort_conf")
    val sortType: Int? = null,
) :BaseOpiRequest("fcg_music_custom_get_album_detail.fcg"){
    /**
     * Always 1, since no constructor parameter sets it.
     */
    @SerializedName("fav_state")
    val favState = 1
}
