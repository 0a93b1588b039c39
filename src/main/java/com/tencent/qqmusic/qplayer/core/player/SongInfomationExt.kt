package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusicsdk.protocol.SongInfomation

/**
 * The play list's SongInfo of a song the player reports, or null when the play list does not hold it.
 */
fun SongInfomation?.toSongInfoViaPlayer(): SongInfo? {
    this ?: return null
    return MusicPlayerHelper.getInstance().toSongInfo(this)
}

/**
 * The SongInfo of a song the player reports: the play list's entry when it holds the song, otherwise
 * one built from the player's song data.
 */
fun SongInfomation.toSongInfo(): SongInfo = toSongInfoViaPlayer() ?: SongInfo(
    songId = songId,
    songMid = songMid ?: "",
    songName = name ?: "",
    albumId = albumId,
    albumMid = albumMid,
    albumName = albumName,
    singerName = singerName,
    durationInSec = (duration / 1000L).toInt(),
    filePath = filePath,
    downloadBitRate = downloadBitRate,
).also {
    if (version != 0) {
        it.songVersion = version
    }
}

/** The SongInfo of each song the player reports, in the same order. */
fun List<SongInfomation?>?.toSongInfoList(): List<SongInfo> =
    this?.mapNotNull { it?.toSongInfo() } ?: emptyList()
