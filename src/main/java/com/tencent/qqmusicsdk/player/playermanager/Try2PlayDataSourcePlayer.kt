/*
 * Data-source player for try-play excerpts that converts between full-song positions, used by
 * callers, and excerpt positions, used by the parent player.
 */
package com.tencent.qqmusicsdk.player.playermanager

import android.content.Context
import com.tencent.qqmusicplayerprocess.service.PlayEventListener
import com.tencent.qqmusicsdk.protocol.SongInfomation

// Plays a try-play excerpt; positions are shifted by the excerpt's start in the full song.
class Try2PlayDataSourcePlayer(
    context: Context?,
    songInfo: SongInfomation?,
    songRate: Int,
    songUrl: String?,
    notify: PlayEventListener?,
    lowdownQualityListener: AudioPlayerManager.LowdownQualityListener?,
    volumeRatio: Float
) : DataSourcePlayer(
    context, songInfo, songRate, songUrl, notify, lowdownQualityListener, volumeRatio
) {
    override fun getCurrTime(): Long {
        return mCurSongInfo.tryPlayStart + super.getCurrTime()
    }

    /**
     * When the song info carries no duration (0), the parent player's value is returned.
     */
    override fun getDuration(): Long {
        val duration: Long = mCurSongInfo.duration
        return if (duration == 0L) {
            super.getDuration()
        } else duration
    }

    /**
     * With tryPlayStart 30000, seek(45000) moves the parent to 15000, and getCurrTime then reports
     * 30000 + 15000 = 45000.
     */
    @Synchronized
    override fun seek(pos: Int): Long {
        return super.seek(pos - mCurSongInfo.tryPlayStart)
    }
}
