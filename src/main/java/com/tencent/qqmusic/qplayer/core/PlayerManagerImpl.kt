package com.tencent.qqmusic.qplayer.core

import android.content.SharedPreferences
import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

@Suppress("EnumValuesSoftDeprecate")
@Keep
class PlayerManagerImpl(playerVisualizerApi: PlayerVisualizerApi) : PlayerApi, PlayerVisualizerApi by playerVisualizerApi, PlayerApiInner,
    MusicEventHandleInterface, IProgressChangeListener {

    private var playProgressCallback: PlayProgressCallback? = null

    private var playRadioCallBack: PlayRadioCallBack? = null

    /**
     * Copy-on-write collections let callbacks iterate a snapshot while listeners add or remove
     * themselves.
     */
    private val mMediaEventListenerList: MutableList<IMediaEventListener> = CopyOnWriteArrayList()
    private val mProgressChangeListenerSet: MutableSet<IProgressChangeListener> =
        CopyOnWriteArraySet()

    private val internalEvent = InternalEvent(this)

    /**
     * Forwards each progress update to every registered listener.
     */
    private val musicProgressChangedInterface = IProgressChangeListener { currentPosition, duration, playedDuration, bufferedDuration ->
        mProgressChangeListenerSet.forEach { listener ->
            listener.onProgressChanged(currentPosition, duration, playedDuration, bufferedDuration)
        }
    }

    /**
     * Null when IPC is off or no binder comes back; playSongs then returns 230.
     */
    private val ipcPlayerImpl by lazy {
        return@lazy IPCServiceImpl().takeIf { IPCSdkManager.isUseIpc }?.getIpcServiceBinder()?.let {
            IQPlayIPC.Stub.asInterface(it)
        }
    }

    override fun addToNext(songInfo: SongInfo?): Int {
        return addToNext(songInfo, false)
    }

    /**
     * Under IPC this is refused with 230; an empty list gives 7, and a list with no playable song
     * gives 219.
     */
    override fun appendSongToPlaylist(songList: List<SongInfo>, index: Int): Int {
        if (IPCSdkManager.isUseIpc) {
            return 230
        }

        if (songList.isEmpty()) {
            QLogEx.core().e(TAG, "[appendSongToPlaylist] list is null")
            return 7
        }

        if (songList.none { it.canPlay() }) {
            QLogEx.core().e(TAG, "[appendSongToPlaylist] list canplay is none")
            return 219
        }

        // Copies the list so later changes to the caller's list do not reach the player.
        val addList = ArrayList(songList)

        QLogEx.core().e(TAG, "[appendSongToPlaylist] add size:${addList.size},index:${index}")

        MusicPlayerHelper.getInstance().addSongToPlaylist(addList, index)
        SongUrlManager.playSongs(addList, playImmediately = true)
        return 0
    }

    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float {
        val speed = PlaySpeed.getInstance().getPlaySpeedByType(playSpeedType.name)
        QLog.d(TAG, "getPlaySpeed type = ${playSpeedType.name}, speed = $speed")
        return speed
    }

    override fun next(): Int {
        return next(0)
    }

    override fun play(): Int {
        return play(0)
    }

    override fun playPos(pos: Int, from: Int, shuffleNext: Boolean): Int {
        if (IPCSdkManager.isUseIpc) {
            return 230
        }

        // A null playlist or a pos outside it yields 11 without touching permissions or the
        // command queue.
        val ret = if (MusicPlayerHelper.getInstance().getPlayListSongs()
                ?.getOrNull(pos) == null
        ) {
            11
        } else {
            PlayPermissionCheckHandle.checkCurrentPlayPermission().takeIf { it != 0 }
                ?: PlayerCommandDispatcher.submitCommand("playPos") {
                    recordPlayFocusIfNeed(pos = pos)
                    return@submitCommand MusicPlayerHelper.getInstance().playPos(pos, from, shuffleNext)
                }
        }

        QLogEx.core().e(TAG, "playPos, pos:$pos ret $ret")
        // The report runs off the calling thread for every outcome, including 11 and permission
        // failures.
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "playPos").report()
        }

        return ret
    }

    override fun playSongs(playParam: PlayParam): Int {
        if (IPCSdkManager.isUseIpc) {
            return ipcPlayerImpl?.playSongs(playParam) ?: 230
        }

        val originalList = playParam.songList
        if (originalList.isEmpty()) {
            QLogEx.core().i(TAG, "playSongs play list is null")
            return 7
        }

        var startPos = playParam.startPos
        // Working copy; the permission check below still reads the caller's list.
        val processedList = ArrayList(originalList)
        val playPos = getPlayPos(startPos, processedList)
        var playSong = processedList.getOrNull(playPos)

        QLogEx.core().i(
            TAG, "playSongs playParam = $playParam, playPos = $playPos, " +
                    "playParam.hashCode = ${playParam.hashCode()}"
        )

        // 没有指定播放位置时，选取一首可播放的歌曲
        if (startPos < 0) {
            // With no start position, play mode 105 picks a random playable song and every other
            // mode takes the first playable one. If none can play, playSong becomes null and
            // startPos stays negative.
            val firstLoopPlay =
                if (MusicPlayerHelper.getInstance().getPlayMode() != 105) {
                    processedList.find { it.canPlay() }
                } else {
                    processedList.filter { it.canPlay() }.randomOrNull()
                }
            playSong = firstLoopPlay
            if (firstLoopPlay != null) {
                // indexOf returns the first element equal to the chosen song, so with duplicate
                // entries this can be an earlier index than the one picked.
                startPos = processedList.indexOf(firstLoopPlay)
                QLogEx.core().i(
                    TAG, "playSongs find canPlay pos $startPos, song = $firstLoopPlay"
                )
            }
        }

        var ret = PlayPermissionCheckHandle.checkPlayPermission(playSong)
        if (ret != 0) {
            QLogEx.core().e(TAG, "playSongs can't play song = $playSong")
            // When the chosen song fails its permission check, the error is replaced by 201 unless
            // the call came from source 104, which keeps the checker's own code.
            if (playParam.from != 104) {
                ret = 201
            }
        }

        // Each step runs only if the one before returned 0: the song check, then the whole-list
        // check on the caller's list, then the queued play command.
        ret = ret.takeIf { it != 0 }
            ?: PlayPermissionCheckHandle.checkPlayListPermission(originalList, false).takeIf { it != 0 }
            ?: PlayerCommandDispatcher.submitCommand("playSongs") {
                recordPlayFocusIfNeed(pos = startPos)
                // A negative startPos means no playable song was found, so the list plays from
                // index 0 with no seek and the playlist cleared.
                if (startPos >= 0) {
                    // 播放指定歌曲
                    return@submitCommand MusicPlayerHelper.getInstance().playSongs(
                        processedList, startPos, playParam.seekTime, playParam.bClearPlayList,
                        playParam.isSync, playParam.playReason, playParam.bComeFromMultiTerminal,
                        playParam.infoList, playParam.from, playParam.otherInfo
                    )

                } else {
                    // 播放列表, 第一首
                    return@submitCommand MusicPlayerHelper.getInstance().playSongs(
                        processedList, 0, 0L, true, distinct = processedList
                    )
                }
            }

        QLogEx.core().e(TAG, "playSongs ret = $ret")
        AppScope.launchIO { playSongsReport(ret, processedList, playSong) }

        return ret
    }

    override fun prev(): Int {
        return prev(0)
    }

    override fun seek(position: Int): Long {
        return seek(position, false)
    }

    companion object {
        private const val TAG = "PlayerManagerImpl"
        const val KEY_MEDIA_BUTTON_ENABLE = "key_media_button_enable"
        const val KEY_MEDIA_SESSION_PROGRESS_ENABLE = "key_media_session_progress_enable"
        const val KEY_HAS_SET_RECOMMEND_EFFECT_CUSTOM = "key_has_set_recommend_effect_custom"
        const val KEY_HAS_SET_LARGE_MODEL = "key_has_set_large_model"
        private const val KEY_EQUALIZER_NAME = "key_equalizer_name"
        internal var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null

        var enableReplayGain = false
        var enableBluetooth = false
        private var enableCallState = true
        private var hasCheckDolbyFormat = false
        // 是否使用 ac-4 杜比音效
        private var useAc4DolbyFormat = false
        private var hasCheckGlaxyType = false

        private val needExportEvents = listOf(
            "API_EVENT_PLAY_STATE_CHANGED",
            "API_EVENT_PLAY_LIST_CHANGED",
            "API_EVENT_PLAY_SONG_CHANGED",
            "API_EVENT_PLAY_MODE_CHANGED",
            "API_EVENT_SEEK_CHANGED",
            "API_EVENT_PLAY_SPEED_CHANGED",
            "API_EVENT_SONG_PLAY_ERROR",
            "API_EVENT_PLAY_START",
            "API_EVENT_PLAY_SERVICE_STATE_CHANGED",
            "API_EVENT_FOCUS_CHANGE",
            "API_EVENT_PLAY_LIMIT_FREE",
            "API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE",
            "API_EVENT_PREFER_SONG_QUALITY_CHANGE",
            "API_EVENT_RESTORE_PLAY_LIST_END"
        ).toSet()
        /**
         * Only these play-state values are exported to outside listeners.
         */
        private val needExportPlayState = listOf(0, 2, 4, 5, 6, 101, 701, 7).toSet()
        private val DOLBY_TYPE_AC3_JOC = 0
        private val DOLBY_TYPE_AC4 = 1

    }

    var mSharedPreferences: SharedPreferences? = null

    private val mQQMusicInternalAudioFocusInterceptor = object :
        IQQMusicInternalAudioFocusInterceptor {

        // Abandoning the focus is reported allowed only when playback was not paused by focus
        // loss; requestAudioFocus returns the opposite.
        override fun abandonAudioFocus(tag: String): Boolean {
            return !isPauseByFocusLoss()

        }

        override fun requestAudioFocus(tag: String): Boolean {
            return isPauseByFocusLoss()
        }

        override fun isDeniedTag(tag: String?): Boolean {
            // A null tag is never denied, since equals on the literal returns false.
            return "qqmusic.ttobject_decryption_comsumer".equals(tag)
        }
    }
}
