package com.tencent.qqmusic.qplayer.core

import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

// Handles playback control: seeking, starting, skipping, queueing and reporting those actions,
// along with the play speed query.
@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface,
    IProgressChangeListener {

    companion object {
        private const val  TAG = "PlayerManagerImpl"
    }

    override fun getPlaySpeed(): Float {
        val currentSong = currentSongInfo
        // A long-audio song reads the LONG_AUDIO speed setting. With no current song, normal speed
        // 1.0 is reported.
        val speed = if (currentSong != null) {
            getPlaySpeed(if (currentSong.isLongAudioSong) PlaySpeedType.LONG_AUDIO else PlaySpeedType.SONG).also {
                QLog.logDebug(TAG, "getPlaySpeed speed = $it")
            }
        } else {
            QLog.logInfo(TAG, "getCurrentSongInfo is null")
            1.0f
        }
        return speed
    }

    override fun seek(position: Int, needFade: Boolean): Long {
        return seek(position, needFade, 0)
    }

    override fun seekToPlay(position: Long): Int {
        return seekToPlay(position, false)
    }

    override fun seekToPlay(position: Long, needFade: Boolean): Int {
        // In IPC mode seeking is not done here and 230 is returned.
        if (IPCSdkManager.isUseIpc) {
            return 230
        }
        val playState = playState
        val ret = when {
            // Idle, stopped or ended players cannot seek directly. The target is stored in
            // initialSeekPos and play() starts from it, so this branch returns play()'s code.
            PlayStateHelper.isDoNothingState(playState)
                || PlayStateHelper.isStopedForUI(playState)
                    || PlayStateHelper.isEndedState(playState) -> {
                initialSeekPos = position
                play()
            }
            else -> {
                val ret = seek(position.toInt(),needFade) == position
                // While paused, the result is that of resume() and the seek result is dropped.
                // Otherwise 0 means seek returned exactly the requested position and 4 means it
                // did not.
                if (PlayStateHelper.isPausedForUI(playState)) {
                    // 当按了暂停再来继续播放
                    MusicPlayerHelper.getInstance().resume()
                } else if (ret) 0 else 4
            }
        }
        QLogEx.display.logError(TAG, "seekToPlay $position,playState${playState},ret:$ret")
        return ret
    }

    override fun setPlayList(songList: MutableList<SongInfo>): Int {
        QLogEx.display.logError(TAG, "setPlayList size：" + songList.size)
        // Passing -1 as the start index leaves the choice of start song to the two-argument
        // overload.
        return setPlayList(songList, -1)
    }

    override fun updatePlayingSongList() {
        if (IPCSdkManager.isUseIpc) {
            return
        }
        QLog.logError(TAG, "updatePlayingSongList")
        MusicPlayerHelper.getInstance().updatePlayingList()
    }

    override fun addToNext(songInfo: SongInfo?, playNext: Boolean): Int {
        if (IPCSdkManager.isUseIpc) {
            return 230
        }
        // 6 means a null song and 201 means the song cannot be played. Both are returned before
        // anything is queued.
        if (songInfo == null) {
            QLogEx.display.logError(TAG, "addToNext songInfo is null")
            return 6
        }
        if (!songInfo.canPlay()) {
            QLogEx.display.logError(TAG, "addToNext songInfo name ${songInfo.songName} id : ${songInfo.songId} can`t play ")
            return 201
        }
        // Re-adding the song that is currently playing is refused with 19. Songs are matched by
        // key, not by object identity.
        currentSongInfo?.let {
            if (songInfo.key == it.key) {
                QLogEx.display.logDebug(TAG, "addToNext song is equal current song : name = ${songInfo.songName}")
                return 19
            }
        }
        QLogEx.display.logError(TAG, "addToNext songName = ${songInfo.songName}, canPlay = ${songInfo.canPlay()}, songId = ${songInfo.songId}")
        return PlayerCommandDispatcher.submitCommand("addToNext") {
            MusicPlayerHelper.getInstance().addToNext(songInfo, playNext)
        }
    }

    override fun next(from: Int): Int {
        if (IPCSdkManager.isUseIpc) {
            return ipcPlayerImpl?.next(from) ?: 230
        }
        // A non-zero permission check result is returned as it is
        val ret = PlayPermissionCheckHandle.checkPlayPermission()
            .takeIf { it != 0 }
            ?: PlayerCommandDispatcher.submitCommand("next") {
                MusicPlayerHelper.getInstance().next(from)
            }
        QLogEx.display.logError(TAG, "next, ret $ret")
        // The report is sent even when the permission check refused the skip.
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "next").report()
        }
        return ret
    }


    override fun play(from: Int): Int {
        QLogEx.display.logError(TAG, "play enter")
        if (IPCSdkManager.isUseIpc) {
            return ipcPlayerImpl?.play(from) ?: 230
        }
        // A non-zero permission code for the current song is returned without playing. Only a
        // UI-paused player that is not waiting on a quality change resumes directly. Every other
        // case submits play(from) through the dispatcher.
        val ret = PlayPermissionCheckHandle.checkCurrentPlayPermission(MusicPlayerHelper.getInstance().getCurSongInfo())
                .takeIf { it != 0 }
                ?: if (PlayStateHelper.isPausedForUI()&& !MusicPlayerHelper.getInstance().isQualityChangeWaitingPlay) {
                    //播放暂停状态需要调用 Resume
                    QLogEx.display.logError(TAG, "play enter and resume")
                    MusicPlayerHelper.getInstance().resume()
                } else {
                    PlayerCommandDispatcher.submitCommand("play") {
                        MusicPlayerHelper.getInstance().play(from)
                    }
                }
        QLogEx.display.logError(TAG, "after play ret = ${ret}")
        // The report runs on the IO scope for every non-IPC call, failures included, so the caller
        // is not delayed.
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "play").report()
        }
        return ret
    }

    override fun prev(from: Int): Int {
        if (IPCSdkManager.isUseIpc) {
            return ipcPlayerImpl?.prev(from) ?: 230
        }
        val ret = PlayPermissionCheckHandle.checkPlayPermission()
            .takeIf { it != 0 }
                ?: PlayerCommandDispatcher.submitCommand("prev") {
                    MusicPlayerHelper.getInstance().prev(from)
                }
        QLogEx.display.logError(TAG, "prev, ret $ret")
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "prev").report()
        }
        return ret
    }
}
