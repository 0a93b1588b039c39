package com.tencent.qqmusic.openapisdk.model.response

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Singer

/**
 * The singers the user listens to often, with their albums.
 */
data class OftenSingerWithAlbum(
    val album: List<Album>?,
    val list: List<Singer>?
)
