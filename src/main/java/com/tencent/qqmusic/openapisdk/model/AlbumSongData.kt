/*
 * Pairs an album's song list with its Int orderBy code; @Keep protects it from code shrinking.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

@Keep
data class AlbumSongData(
    val songList: List<SongInfo>,
    val orderBy: Int
)
