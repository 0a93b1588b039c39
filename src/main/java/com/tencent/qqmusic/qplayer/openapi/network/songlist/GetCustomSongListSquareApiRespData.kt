/*
 * Holds the song list items that Gson reads from the card key. The list stays empty when that key
 * is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongListItem

class GetCustomSongListSquareApiRespData {
    @SerializedName("card")
    var list: List<SongListItem> = emptyList()
}
