/*
 * Holds an album id plus three nullable identifier strings, compared by value.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

data class AlbumCoverData(
    val albumId: Long,
    val albumMid: String?,
    val albumPMid: String?,
    val singerPMid: String?
)
