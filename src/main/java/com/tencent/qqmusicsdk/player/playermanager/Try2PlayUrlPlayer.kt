/*
 * URL-streaming player for try-play excerpts whose position methods convert between full-song
 * positions and the parent player's excerpt-relative positions.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.content.Context
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicsdk.protocol.SongInfomation

// Plays a try-play excerpt; positions are shifted by the excerpt's start in the full song.
class Try2PlayUrlPlayer(
    context: Context?,
    songInfo: SongInfomation?,
    playUrl: String?,
    songRate: Int,
    lowdownQualityListener: AudioPlayerManager.LowdownQualityListener?,
    notify: PlayEventListener?,
    volumeRatio: Float
) : UrlPlayer(context, songInfo, playUrl, songRate, lowdownQualityListener, notify, volumeRatio) {
    override fun getCurrTime(): Long {
        return mCurSongInfo.tryPlayStart + super.getCurrTime()
    }

    /**
     * Returns the song-info duration, falling back to the parent's when that value is 0.
     */
    override fun getDuration(): Long {
        val duration: Long = mCurSongInfo.duration
        return if (duration == 0L) {
            super.getDuration()
        } else duration
    }

    /**
     * Synchronized like the other try-play seeks; with tryPlayStart 10000, seek(12000) becomes a
     * parent seek to 2000.
     */
    @Synchronized
    override fun seek(pos: Int): Long {
        return super.seek(pos - mCurSongInfo.tryPlayStart)
    }
}
