package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * The id a song is requested by from the server (its song id; 0 or less means it cannot be requested).
 */
fun SongInfo.requestSongId(): Long = songId

/**
 * A copy of the song to keep in a cache, so later changes to the caller's object do not reach it.
 */
fun SongInfo.toCachedSongInfo(): SongInfo = copy()

/**
 * The bit rate (kbps) the server names for this quality in its stream type (e.g. "mp3_320"), 0 when it names none.
 */
fun com.tencent.qqmusic.openapisdk.model.SongQuality.toBitRate(): Int =
    streamType?.filter { it.isDigit() }?.toIntOrNull() ?: 0
