package com.tencent.qqmusic.openapisdk.model.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * Another version of a song (live, cover, remix ...): the version's label and the song itself.
 */
data class OtherVerSong(
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("song")
    val song: SongInfo? = null
)
