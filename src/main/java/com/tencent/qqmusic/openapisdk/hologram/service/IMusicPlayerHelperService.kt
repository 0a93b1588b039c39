/*
 * Queries player state: the playing and paused flags, duration and play time as Long, and the
 * current or playing SongInfo, either of which may be null.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

import com.tencent.qqmusic.openapisdk.model.SongInfo

interface IMusicPlayerHelperService : IService {
    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    fun getDuration(): Long

    fun getCurrentSongInfo(): SongInfo?

    fun getPlayingSongInfo(): SongInfo?

    fun getCurrentPlayTime(): Long
}
