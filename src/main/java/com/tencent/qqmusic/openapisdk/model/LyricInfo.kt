package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * A lyric search hit: the song and the lyric lines that matched.
 */
data class LyricInfo(
    @SerializedName("song")
    val songInfo: SongInfo? = null,
    @SerializedName("lyric")
    val lyric: String? = null
)
