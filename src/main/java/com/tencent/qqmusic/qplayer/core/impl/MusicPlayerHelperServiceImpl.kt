/*
 * Implements IMusicPlayerHelperService as a thin adapter. The play and pause flags come from
 * PlayStateHelper's UI state, and song info, duration and play time are read from the
 * MusicPlayerHelper singleton on every call, so nothing is cached here.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.hologram.service.IMusicPlayerHelperService
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

class MusicPlayerHelperServiceImpl : IMusicPlayerHelperService {
    override fun isPlaying(): Boolean {
        return PlayStateHelper.isPlayingForUI()
    }

    override fun isPaused(): Boolean {
        return PlayStateHelper.isPausedForUI()
    }

    override fun getCurrentSongInfo(): SongInfo? {
        return MusicPlayerHelper.getInstance().curSongInfo
    }

    override fun getDuration(): Long {
        return MusicPlayerHelper.getInstance().songDuration
    }

    override fun getCurrentPlayTime(): Long {
        return MusicPlayerHelper.getInstance().currTimeExact
    }

    /**
     * No setup is done on creation, because all state lives in the helpers read by the other
     * methods.
     */
    override fun onCreate() {
    }

    /**
     * Reads playSongInfo, which is a different property from the curSongInfo returned by
     * getCurrentSongInfo.
     */
    override fun getPlayingSongInfo(): SongInfo? {
        return MusicPlayerHelper.getInstance().playSongInfo
    }

}
