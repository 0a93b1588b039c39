package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.openapisdk.model.SongInfo

/** The id the server knows the song by. */
fun SongInfo.toSongId(): Long = requestSongId()

/**
 * The songs fetched again from the server (current rights and links), in the same order; a song the
 * server gives no answer for stays as it was. Blocking: call it off the main thread.
 */
fun List<SongInfo>.refreshSelfNew(): List<SongInfo> {
    if (isEmpty()) return this
    val fresh = batchGetSongInfoList(this).associateBy { songKey(it) }
    return map { fresh[songKey(it)] ?: it }
}
