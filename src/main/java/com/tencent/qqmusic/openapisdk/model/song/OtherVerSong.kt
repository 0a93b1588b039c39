package com.tencent.qqmusic.openapisdk.model.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * Another version of a song (live, cover, remix ...): the version's label, the song itself and its album.
 */
data class OtherVerSong(
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("song")
    val song: SongInfo? = null,
    /** The version's album; the server sends id "0" or none for a version without one. */
    @SerializedName("album")
    var album: Album? = null
) {
    data class Album(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: String? = null
    )
}
