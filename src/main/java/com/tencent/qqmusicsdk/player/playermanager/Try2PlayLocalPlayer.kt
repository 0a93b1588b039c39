/*
 * Local-file player for try-play excerpts that translates full-song positions to and from the
 * parent's excerpt-relative ones.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.content.Context
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicsdk.protocol.SongInfomation

// Plays a try-play excerpt; positions are shifted by the excerpt's start in the full song.
class Try2PlayLocalPlayer(
    context: Context?,
    songInfo: SongInfomation?,
    songRate: Int,
    path: String?,
    notify: PlayEventListener?,
    volumeRatio: Float
) : LocalPlayer(context, songInfo, songRate, path, notify, volumeRatio) {
    override fun getCurrTime(): Long {
        return mCurSongInfo.tryPlayStart + super.getCurrTime()
    }

    /**
     * The song-info duration wins unless it is 0, in which case the parent's duration is used.
     */
    override fun getDuration(): Long {
        val duration: Long = mCurSongInfo.duration
        return if (duration == 0L) super.getDuration() else duration
    }

    /**
     * seek and getCurrTime are inverses: seeking to tryPlayStart places the parent at 0.
     */
    @Synchronized
    override fun seek(pos: Int): Long {
        return super.seek(pos - mCurSongInfo.tryPlayStart)
    }
}
