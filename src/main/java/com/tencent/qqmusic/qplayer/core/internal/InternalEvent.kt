package com.tencent.qqmusic.qplayer.core.internal

import android.os.Bundle
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.datastore.PlayerDataStoreManager
import com.tencent.qqmusic.qplayer.core.report.ActionType
import com.tencent.qqmusic.qplayer.core.report.ContentType
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import com.tencent.qqmusic.qplayer.core.report.PlayErr
import com.tencent.qqmusic.qplayer.core.report.PlayReport

class InternalEvent(
    val playerManager: PlayerManagerImpl
) : IMediaEventListener {

    private var nextChangeSongIsAutoFinal = false
    var playState = 0
    var playSong: SongInfo? = null

    override fun onEvent(event: String, arg: Bundle) {
        when (event) {
            "API_EVENT_PLAY_SONG_CHANGED" -> {
                val isAutoFinal = nextChangeSongIsAutoFinal;
                nextChangeSongIsAutoFinal = false;
                playSong = arg.getParcelable("playSong")
                AppScope.launchIO {
                    val song = arg.getParcelable<SongInfo>("playSong")
                    if (song?.canOnlyPlayTry() == true) {
                        BlockManage.markBlockId(1)
                    }
                    if (isAutoFinal){
                        val report = PlayBusinessReport(
                            playerManager,
                            song,
                            0,
                            "",
                            "API_EVENT_PLAY_SONG_CHANGED"
                        )
                        report.report()
                    }
                }
                PlayerDataStoreManager.setLastPlayerState(PlayerDataStoreManager.getCurrentPlayerState())
                SongUrlManager.onSongChange()
            }

            "API_EVENT_PLAY_MODE_CHANGED" -> {
                PlayerDataStoreManager.setLastPlayerState(PlayerDataStoreManager.getCurrentPlayerState())
            }

            "API_EVENT_PLAY_STATE_CHANGED" -> {
                playState = arg.getInt("playState")
                if (playState == 7) {
                    nextChangeSongIsAutoFinal = true;
                }
            }

            "API_EVENT_PLAY_LIST_CHANGED" -> {
                PlayerDataStoreManager.storePlayList(MusicPlayerHelper.getInstance().getPlaySongInfoList())
            }

            "API_EVENT_SONG_PLAY_ERROR" -> {
                AppScope.launchIO {
                    val code = arg.getInt("code")
                    val subcode = arg.getInt("subcode")
                    val currentPlaySong = playerManager.getCurrentSongInfo()
                    val playBusinessReport = PlayBusinessReport(
                        playerManager,
                        currentPlaySong,
                        code,
                        "subcode=$subcode",
                        "API_EVENT_SONG_PLAY_ERROR"
                    )
                    playBusinessReport.report()
                }
            }
        }
    }

    @Generated
    private fun reportPlaySong(arg: Bundle, song: SongInfo?) {
        val prePlaySong = playerManager.getPreSongInfo()

        var sourceType = 0
        when (playerManager.getPlayListType()) {
            11 -> sourceType = 1
            16 -> sourceType = 2
        }

        val currentPalyTime = playerManager.getCurrentPlayTime()

        // 上报开始
        if (song?.canPlay() == true) {
            val startReport: BaseReport = if (song.canPlayWhole()) {
                PlayReport(
                    playerManager, ActionType.StartPlay,
                    ContentType.Song, song, sourceType, currentPalyTime
                )
            } else {
                PlayReport(
                    playerManager, ActionType.StartTryPlay,
                    ContentType.Song, song, sourceType, currentPalyTime
                )
            }
            startReport.report()
            QLog.logDebug(TAG, "[reportPlaySong] start:" + song.songName + ", id:" + song.songId)
        } else if (song != null) {
            val startReport: BaseReport = PlayReport(
                playerManager, ActionType.StartPlay, ContentType.Song,
                song, sourceType, currentPalyTime,
                PlayErr(song.unplayableCode ?: 0, song.unplayableMsg ?: "")
            )
            startReport.report()
            QLog.logDebug(
                TAG, "[reportPlaySong] start err:"
                        + song.songName + ", id:" + song.songId + ", " + (song.unplayableMsg ?: "")
            )
        }

        // 上报结束
        val playTime = 1000L * (prePlaySong?.duration()?.toLong() ?: 0L) // 播放时长，单位毫秒
        if (prePlaySong?.canPlay() == true) {
            // 播放结束，可播放，上报
            val endReport: BaseReport = if (prePlaySong.canPlayWhole()) {
                PlayReport(
                    playerManager, ActionType.EndPlay,
                    ContentType.Song, prePlaySong, sourceType, playTime
                )
            } else {
                PlayReport(
                    playerManager, ActionType.EndTryPlay,
                    ContentType.Song, prePlaySong, sourceType, playTime
                )
            }
            endReport.report()
            QLog.logDebug(
                TAG, "[reportPlaySong] end:"
                        + prePlaySong.songName + ", id:" + prePlaySong.songId + ", time:" + playTime
            )
        } else if (prePlaySong != null) {
            // 播放结束，不可播，上报
            val endReport: BaseReport = PlayReport(
                playerManager, ActionType.EndPlay, ContentType.Song,
                prePlaySong, sourceType, playTime,
                PlayErr(
                    prePlaySong.unplayableCode ?: 0,
                    prePlaySong.unplayableMsg ?: ""
                )
            )
            endReport.report()
            QLog.logDebug(
                TAG, "[reportPlaySong] end err:"
                        + prePlaySong.songName + ", id:" + prePlaySong.songId + ", "
                        + (prePlaySong.unplayableMsg ?: "")
            )
        }
    }

    companion object {
        private const val TAG = "InternalEvent"
    }
}
