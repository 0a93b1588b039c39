/*
 * Builds a favourite-album operation request, with cmd picking the operation.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class OperAlbumApiReq(
    @Transient
    val albumIdList: List<String>? = null,
    @SerializedName("cmd")
    val cmd:Int
): BaseOpiRequest("fcg_fav_album_opt.fcg"){

    /**
     * The Transient list is not serialized, so this field alone carries the ids: it stays "" when
     * the list is null and becomes "a,b" for ids a and b.
     */
    @SerializedName("albumIds")
    var albumIds: String = ""

    init {
        // Sent as a single comma-separated string
        albumIdList?.let {
            albumIds = it.joinToString (separator =",", truncated = "")
        }
    }
}
