package com.tencent.qqmusic.qplayer.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.business.userdata.UserDataMaxConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.canPlayQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.hasMasterSRQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.isDolbyOnly
import com.tencent.qqmusic.openapisdk.business_common.utils.isSpecialSong
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPCPlayerApi
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ILyricParseService
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.VipType
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.openapisdk.model.util.GalaxyInfoUtil
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.impl.PlayerVisualizerImpl
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.p2p.P2PConfig
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.qplayer.core.report.PlayBusinessReport
import com.tencent.qqmusic.qplayer.core.supersound.DefaultPermissionCheckApiImpl
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusic.qzdownloader.Global as QzGlobal
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.annotation.Return
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicplayerprocess.util.DTSUtil
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicplayerprocess.util.MMKVSP
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.DeprecationLevel
import kotlin.Pair
import kotlin.ReplaceWith
import kotlin.jvm.internal.Ref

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

    // Visualizer calls are forwarded to this instance.
    private val visualizerDelegate: PlayerVisualizerApi = playerVisualizerApi

    /**
     * Hands each progress update to the stored playProgressCallback.
     */
    private val musicProgressChangedInterface = object : IProgressChangeListener {
        override fun progressChanged(curPlayTime: Long, totalTime: Long, bufferLength: Long, totalLength: Long) =
            musicProgressChangedInterfaceLambda(this@PlayerManagerImpl, curPlayTime, totalTime, bufferLength, totalLength)
    }

    /**
     * Null when IPC is off or no binder comes back; playSongs then returns 230.
     */
    private val ipcPlayerImpl by lazy {
        return@lazy IPCServiceImpl().takeIf { IPCSdkManager.isUseIpc() }?.getIpcServiceBinder()?.let {
            IQPlayIPC.Stub.asInterface(it)
        }
    }

    /** The player that runs through the QQ Music app, when the IPC service is registered. */
    internal fun getIpcPlayerImpl(): IQPlayIPCPlayerApi? = IpcPlayerLookup() as? IQPlayIPCPlayerApi

    override fun addToNext(songInfo: SongInfo?): Int {
        return addToNext(songInfo, false)
    }

    /**
     * Under IPC this is refused with 230; an empty list gives 7, and a list with no playable song
     * gives 219.
     */
    override fun appendSongToPlaylist(songList: List<SongInfo>, index: Int): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        if (songList.isEmpty()) {
            QLog.e(TAG, "[appendSongToPlaylist] list is null")
            return 7
        }

        if (songList.none { it.canPlay() }) {
            QLog.e(TAG, "[appendSongToPlaylist] list canplay is none")
            return 219
        }

        // Copies the list so later changes to the caller's list do not reach the player.
        val addList = ArrayList(songList)

        QLog.e(TAG, "[appendSongToPlaylist] add size:${addList.size},index:${index}")

        MusicPlayerHelper.getInstance().addSongToPlaylist(addList, index)
        SongUrlManager.playSongs(addList, isAppend = true)
        return 0
    }

    override fun getPlaySpeed(playSpeedType: PlaySpeedType): Float {
        val speed = PlaySpeed.instance.getPlaySpeedByType(playSpeedType.name)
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
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        // A null playlist or a pos outside it yields 11 without touching permissions or the
        // command queue.
        val ret = if (MusicPlayerHelper.getInstance().getPlayListSongs()
                ?.getOrNull(pos) == null
        ) {
            11
        } else {
            PlayPermissionCheckHandle.checkCurrentPlayPermission(MusicPlayerHelper.getInstance().getPlayListSongs()?.getOrNull(pos)).takeIf { it != 0 }
                ?: PlayerCommandDispatcher.submitCommand("playPos") {
                    recordPlayFocusIfNeed(pos = pos)
                    return@submitCommand MusicPlayerHelper.getInstance().playPos(pos, from, shuffleNext)
                }
        }

        QLog.e(TAG, "playPos, pos:$pos ret $ret")
        // The report runs off the calling thread for every outcome, including 11 and permission
        // failures.
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "playPos").report()
        }

        return ret
    }

    override fun playSongs(playParam: PlayParam): Int {
        if (IPCSdkManager.isUseIpc()) {
            return ipcPlayerImpl?.playSongs(playParam) ?: 230
        }

        val originalList = playParam.songList
        if (originalList.isEmpty()) {
            QLog.i(TAG, "playSongs play list is null")
            return 7
        }

        var startPos = playParam.startPos
        // Working copy; the permission check below still reads the caller's list.
        val processedList = ArrayList(originalList)
        val playPos = getPlayPos(startPos, processedList)
        var playSong = processedList.getOrNull(playPos)

        QLog.i(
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
                QLog.i(
                    TAG, "playSongs find canPlay pos $startPos, song = $firstLoopPlay"
                )
            }
        }

        var ret = PlayPermissionCheckHandle.checkPlayPermission(playSong)
        if (ret != 0) {
            QLog.e(TAG, "playSongs can't play song = $playSong")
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
            ?: PlayerCommandDispatcher.submitCommand(
                "playSongs",
                // A negative startPos means no playable song was found, so the list plays from
                // index 0.
                PlaySongsCommand(Ref.IntRef().apply { element = maxOf(startPos, 0) }, playParam, this, processedList)
            )

        QLog.e(TAG, "playSongs ret = $ret")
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
        private const val PLAYER_MGR_TAG = TAG
        private val tag: String = TAG
        private const val EQ_CUSTOM = 14
        private const val EQ_GALAXY = 15
        internal var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null

        @Volatile
        private var stuckTraceEnabled = false

        /** The interface the app handed in with setSDKSpecialNeedInterface, if any. */
        @JvmStatic
        fun getSpecialNeedInterface(): ISDKSpecialNeedInterface? = mainSpecialNeedInterface

        @JvmStatic
        fun isUseAc4DolbyFormat(): Boolean = useAc4DolbyFormat

        /** The EAC3-JOC Dolby decoder is not used while the AC-4 format is selected. */
        @JvmStatic
        fun isDolbyDisabled(): Boolean = useAc4DolbyFormat

        @JvmStatic
        fun isStuckTraceEnabled(): Boolean = stuckTraceEnabled

        @JvmStatic
        fun isCurrentPlayable(): Boolean = MusicPlayerHelper.getInstance().getCurSongInfo()?.canPlay() ?: false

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


    override fun getPlaySpeed(): Float {
        val currentSong = getCurrentSongInfo()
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
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }
        val playState = getPlayState()
        val ret = when {
            // Idle, stopped or ended players cannot seek directly. The target is stored in
            // initialSeekPos and play() starts from it, so this branch returns play()'s code.
            PlayStateHelper.isDoNothingState(playState)
                || PlayStateHelper.isStopedForUI(playState)
                    || PlayStateHelper.isEndedState(playState) -> {
                setInitialSeekPos(position)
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

    override fun setPlayList(songList: List<SongInfo>): Int {
        QLogEx.display.logError(TAG, "setPlayList size：" + songList.size)
        // Passing -1 as the start index leaves the choice of start song to the two-argument
        // overload.
        return setPlayList(songList, -1)
    }

    override fun updatePlayingSongList() {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        QLog.logError(TAG, "updatePlayingSongList")
        MusicPlayerHelper.getInstance().updatePlayingList()
    }

    override fun addToNext(songInfo: SongInfo?, playNext: Boolean): Int {
        if (IPCSdkManager.isUseIpc()) {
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
        getCurrentSongInfo()?.let {
            if (songInfo.key == it.key) {
                QLogEx.display.logDebug(TAG, "addToNext song is equal current song : name = ${songInfo.songName}")
                return 19
            }
        }
        QLogEx.display.logError(TAG, "addToNext songName = ${songInfo.songName}, canPlay = ${songInfo.canPlay()}, songId = ${songInfo.songId}")
        return PlayerCommandDispatcher.submitCommand("addToNext", AddToNextAction(songInfo, playNext))
    }

    override fun next(from: Int): Int {
        if (IPCSdkManager.isUseIpc()) {
            return ipcPlayerImpl?.next(from) ?: 230
        }
        // A non-zero permission check result is returned as it is
        val ret = PlayPermissionCheckHandle.checkPlayListPermission()
            .takeIf { it != 0 }
            ?: PlayerCommandDispatcher.submitCommand("next", NextAction(from))
        QLogEx.display.logError(TAG, "next, ret $ret")
        // The report is sent even when the permission check refused the skip.
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "next").report()
        }
        return ret
    }


    override fun play(from: Int): Int {
        QLogEx.display.logError(TAG, "play enter")
        if (IPCSdkManager.isUseIpc()) {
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
                    PlayerCommandDispatcher.submitCommand("play", PlayAction(from, this))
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
        if (IPCSdkManager.isUseIpc()) {
            return ipcPlayerImpl?.prev(from) ?: 230
        }
        val ret = PlayPermissionCheckHandle.checkPlayListPermission()
            .takeIf { it != 0 }
                ?: PlayerCommandDispatcher.submitCommand("prev", PrevAction(from))
        QLogEx.display.logError(TAG, "prev, ret $ret")
        AppScope.launchIO {
            PlayBusinessReport(this@PlayerManagerImpl, null, ret, "", "prev").report()
        }
        return ret
    }

    @Return(logic = IPlayReturnCodeAnalyzeLogic::class)
    override fun seek(position: Int, needFade: Boolean, from: Int): Long {
        QLogEx.PlayControl.logError(TAG, "seek position: $position, needFade: $needFade")
        // Under IPC the seek is not performed and the fixed code 230 is returned.
        if (IPCSdkManager.isUseIpc()) {
            return 230L
        }

        var realPosition = position.toLong()
        getCurrentSongInfo()?.let {
            // duration() is multiplied by 1000 to compare against position, so a position past
            // that product is rejected rather than clamped. Example: duration 180 gives 180000,
            // and a position of 180001 returns -600.
            if (realPosition > it.duration() * 1000) {
                ConsolePrinter.print(
                    TAG,
                    "seek fail($position 超过歌曲长度${it.duration() * 1000})",
                    InsightLevel.W
                )
                return -600L
            }

            // A seek to exactly the end is moved back 500 to 179500 for that song. Songs shorter
            // than 500 after scaling are left at the end.
            if (it.duration() * 1000 >= 500 && realPosition >= it.duration() * 1000) realPosition -= 500

            if (it.canPlayTry() && !it.canPlayWhole()) {
                val tryBeginSec = it.tryBegin ?: 0
                val tryEndSec = it.tryEnd ?: Int.MAX_VALUE

                // The raw position, not the adjusted realPosition, is checked here. A missing
                // begin counts as 0 and a missing end as no upper bound.
                if (position < tryBeginSec || position > tryEndSec) {
                    ConsolePrinter.print(
                        TAG,
                        "seek fail(歌曲为试听歌曲，$position 超过试听区间($tryBeginSec~$tryEndSec))",
                        InsightLevel.W
                    )
                    return -600L
                }
            }
        }

        return MusicPlayerHelper.getInstance().seek(realPosition, needFade, from)
    }

    override fun setPlayList(songList: List<SongInfo>, index: Int): Int {
        QLogEx.PlayControl.logError(TAG, "setPlayList enter size：${songList.size}, index = $index")
        return playSongs(
            PlayParam(
                songList = ArrayList(songList),
                startPos = index,
                playMode = QQPlayerPreferencesNew.getPlayMode(103),
                startPlay = false
            )
        )
    }

    override fun addToNext(songList: List<SongInfo>, autoPlay: Boolean) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        if (songList.isEmpty()) {
            QLogEx.PlayControl.logError(TAG, "addToNext songList is empty")
            return
        }

        QLogEx.PlayControl.logError(TAG, "addToNext songSize = ${songList.size}, autoPlay = $autoPlay")

        // Inserting the songs runs on a background coroutine
        AppScope.launchIO {
            for (info in songList) {
                MusicPlayerHelper.getInstance().addToNext(info, autoPlay)
            }
        }
    }

    @Return(logic = IPlayReturnCodeAnalyzeLogic::class)
    override fun playPos(pos: Int): Int {
        return playPos(pos, 0, false)
    }

    override fun updatePlayingSongList(songList: List<SongInfo>) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        QLogEx.PlayControl.logError(TAG, "updatePlayingSongList with songList size = ${songList.size}")

        // When the login state cannot be read, the list is still updated. Only a confirmed
        // logged-out state skips it.
        try {
            if (!Global.getLoginModuleApi().isLoggedIn()) {
                QLog.e(TAG, "[updatePlayingSongList] no login")
                return
            }
        } catch (e: Exception) {
            // The login state could not be read; the list is updated anyway
        }

        MusicPlayerHelper.getInstance().updatePlayingListFromSongs(songList)
    }

    override fun appendSongToPlaylist(songList: List<SongInfo>) =
        appendSongToPlaylist(songList, -1)

    override fun playSongs(songList: List<SongInfo>, pos: Int) =
        playSongs(
            PlayParam(
                songList = songList,
                startPos = pos,
                playMode = QQPlayerPreferencesNew.getPlayMode(103)
            )
        )

    @Return(logic = IPlayErrorCodeLogic::class)
    private fun fireEvent(event: String, extra: Bundle?, intEvent: Int) {
        // needExportEvents and needExportPlayState must be assigned before the first event, or
        // this throws outside the per-listener guard.
        synchronized(mMediaEventListenerList) {
            for (listener in mMediaEventListenerList) {
                // Each listener is guarded on its own, so one throwing does not stop delivery to
                // the rest.
                try {
                    // For play-state events the state set decides, overriding the event-name set.
                    // Bundle.getInt yields 0 for a missing key, so only a null extra falls back to
                    // the event-name set.
                    var needExport = needExportEvents.contains(event)

                    if (event == "API_EVENT_PLAY_STATE_CHANGED") {
                        val playState = extra?.getInt("playState")
                        if (playState != null) {
                            needExport = needExportPlayState.contains(playState)
                        }
                    }

                    if (needExport) {
                        listener.onEvent(event, extra ?: Bundle.EMPTY)
                    } else {
                        if (event == "API_EVENT_PLAY_STATE_CHANGED") {
                            QLog.d(
                                TAG,
                                "ignore media event: $event, state:${extra?.getInt("playState")}"
                            )
                        } else {
                            QLog.d(TAG, "ignore media event: $event")
                        }
                    }
                } catch (e: Throwable) {
                    QLog.e(TAG, "[fireEvent] failed! event: $event, listener: $listener")
                }
            }
        }
    }

    private fun getPlayPos(pos: Int, songList: List<SongInfo>): Int {
        // A non-negative pos is passed through without checking it against the list size.
        if (pos >= 0) {
            QLog.d(TAG, "getPlayPos pos = $pos")
            return pos
        }

        val playMode = getPlayMode()
        // Play mode 105 starts from a random playable song
        val isShuffle = playMode == 105
        return findFirstCanPlayPos(songList, isShuffle)
    }

    /**
     * Returns -1 when no song can play. Example: if only indices 1 and 3 can play, non-shuffle
     * gives 1 and shuffle picks 1 or 3 with equal chance.
     */
    private fun findFirstCanPlayPos(songList: List<SongInfo>, isShuffle: Boolean): Int {
        val canPlayList = mutableListOf<Int>()
        for (index in songList.indices) {
            if (songList[index].canPlay()) {
                canPlayList.add(index)
            }
        }
        if (canPlayList.isEmpty()) {
            QLog.d(TAG, "findShuffleDefaultPlayPos canPlayList is empty return -1")
            return -1
        }
        return if (isShuffle) {
            val randomIndex = (0 until canPlayList.size).random()
            canPlayList[randomIndex]
        } else {
            canPlayList[0]
        }
    }

    @Throws(NoImplFoundException::class)
    private fun handleTryOpen(songInfo: SongInfo?, quality: Int, playCallback: PlayCallback?): Boolean {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        if (vipInfo == null) {
            playCallback?.onFailure(210)
            MLog.i(TAG, "handleTryOpenFailed, PLAY_ERR_NEED_LOGIN")
            return true
        } else if (vipInfo.isSuperVip) {
            playCallback?.onFailure(211, "已经是超级会员，可使用音质")
            MLog.i(TAG, "handleTryOpenFailed, PLAY_ERR_CAN_NOT_TRY")
            return true
        } else if (songInfo == null) {
            // A null song for a logged-in non-super member reports nothing and lets the caller
            // continue.
            return false
        } else if (!canTryOpenQuality(songInfo, quality)) {
            playCallback?.onFailure(211, "该歌曲不能试听")
            MLog.i(TAG, "handleTryOpenFailed, PLAY_ERR_NEED_SUPER_VIP")
            return true
        }
        return false
    }

    @Throws(NoImplFoundException::class)
    private fun needLoginWhenSetQuality(quality: Int): Boolean {
        // With monitoring enabled, no quality ever requires login.
        if (Global.isMonitorEnabled) {
            return false
        }
        // Only these four quality values depend on the login state.
        if (quality in arrayOf(14, 19, 22, 15)) {
            return !Global.getLoginModuleApi().isLoggedIn()
        }
        return false
    }

    private fun checkNeedMarkBlockId(errorCode: Int?, quality: Int) {
        // Only errors 200 and 208 mark a block id, and a quality with no mapped id is ignored.
        if (errorCode == 200 || errorCode == 208) {
            BlockManage.mapQualityToBlockId(quality)?.let { id ->
                BlockManage.markBlockId(id)
            }
        }
    }

    private fun musicProgressChangedInterfaceLambda(
        manager: PlayerManagerImpl,
        curTime: Long,
        totalTime: Long,
        bufferLength: Long,
        totalLength: Long
    ) {
        val cb = manager.playProgressCallback
        if (cb != null) {
            // A zero total is skipped, so callbacks never receive a zero totalTime.
            if (totalTime == 0L) return
            val song = manager.internalEvent.playSong
            // A try-listen song reports the end of its try range instead of the full length
            val endTime = if (song != null && !song.canPlayWhole() && song.canPlayTry()) {
                // A try song with no try end reports 0 as its end, while totalTime is still passed
                // unchanged.
                song.tryEnd?.toLong() ?: 0L
            } else {
                totalTime
            }
            cb.onProgressChanged(curTime, totalTime, endTime)
        }
    }

    private fun onPlaySongChange(newSong: SongInfo) {
        HologramManager.getServices()
            .filterIsInstance<IOrderSongService>()
            .firstOrNull()
            ?.onPlaySongChange(newSong)
    }

    /**
     * Only state 4 stores the position, so the restored focus is the index from the last time that
     * state was reported.
     */
    internal fun recordPlayFocusIfNeed(state: Int = 4, pos: Int = 0) {
        if (state == 4) {
            QLog.logDebug(TAG, "recordPlayFocusIfNeed pos = $pos")
            mSharedPreferences?.edit()?.putInt("playFocus", pos)?.apply()
        }
    }

    private fun restorePlayFocus(): Int {
        val savedPos = mSharedPreferences?.getInt("playFocus", 0) ?: 0
        // A negative stored position falls back to the first song
        val pos = if (savedPos >= 0) savedPos else 0
        QLog.logDebug(TAG, "restorePlayFocus pos = $pos")
        return pos
    }

    /**
     * Returns 7 when there is no saved list. With isPlay it returns the result of playSongs;
     * otherwise it always returns 0.
     */
    fun restorePlayList(isPlay: Boolean): Int {
        val playList = getPlayList()
        val logger = QLogEx.PlayControl
        logger.logInfo(TAG, "restorePlayListAndPlay songList.size = ${playList.size}, isPlay = $isPlay")
        if (playList.isEmpty()) {
            return 7
        }
        val restorePlayFocus = restorePlayFocus()
        val playListType = getPlayListType()
        logger.logInfo(TAG, "restorePlayListAndPlay index= $restorePlayFocus")
        val param = PlayParam(
            playListType,
            0L,
            playList,
            restorePlayFocus,
            QQPlayerPreferencesNew.getPlayMode(103),
            0,
            isPlay
        )
        if (isPlay) {
            return playSongs(param)
        }
        // Lists of type 5 still go through playSongs even when not playing (the param carries
        // isPlay = false); every other type only sets the list and focus.
        if (playListType == 5) {
            playSongs(param)
        } else {
            setPlayList(playList, restorePlayFocus)
        }
        return 0
    }

    /**
     * Only a code and subCode both equal to 300 trigger a restore; the list then resumes playing
     * only if the UI state currently counts as playing.
     */
    private fun restorePlayListIfNeed(code: Int, subCode: Int) {
        if (code == subCode && code == 300) {
            val needPlay = PlayStateHelper.isPlayingForUI(internalEvent.playState)
            QLog.logDebug(TAG, "restorePlayListIfNeed enter needPlay: $needPlay")
            restorePlayList(needPlay)
        }
    }

    /**
     * String.format uses the default locale, e.g. 3.14159 becomes "3.1" and then 3.1f. Where the
     * decimal separator is a comma, "3,1" fails to parse and the unrounded value is returned.
     */
    private fun toOneDigits(num: Float): Float {
        val formatted = String.format("%.1f", num)
        return formatted.toFloatOrNull() ?: num
    }

    /**
     * State 4 uploads as not paused and 5 as paused; any other state returns without reading the
     * switch.
     */
    private fun uploadPlayListIfNeed(state: Int) {
        val isPause = when (state) {
            4 -> false
            5 -> true
            else -> null
        }
        if (isPause != null) {
            if (!Global.isUploadPlayListEnabled()) {
                MLog.info(TAG, "uploadPlayListIfNeed return cause by disable switch")
                return
            }
            Global.getPlayListUploadApi().uploadPlayList(isPause)
        }
    }

    /**
     * Under IPC these values cannot be read from the local player, so -1 is returned.
     */
    override fun getBufferLength(): Long {
        return if (IPCSdkManager.isUseIpc()) {
            -1
        } else {
            MusicPlayerHelper.getInstance().bufferLength
        }
    }

    override fun getAudioSessionId(): Int {
        return if (IPCSdkManager.isUseIpc()) {
            -1
        } else {
            MusicPlayerHelper.getInstance().audioSessionId
        }
    }

    override fun getAudioPlayState(): Int {
        return getPlayState()
    }

    override fun getCurPlayPos(): Int {
        if (IPCSdkManager.isUseIpc()) {
            return -1
        }
        val pos = MusicPlayerHelper.getInstance().curPlayPos
        QLog.logError(TAG, "getCurPlayPos pos:$pos")
        return pos
    }

    override fun getCurSoundEffect(): SoundEffectItem? {
        // An unset or empty preference means no effect has been saved.
        val configJson = mSharedPreferences?.getString("KEY_EFFECT_TYPE", "") ?: ""
        if (configJson.isEmpty()) {
            return null
        }
        val parsedConfig = GsonHelper.safeFromJsonString(configJson, SoundEffectItem::class.java)
        MLog.info(TAG, "getCurSoundEffect:${parsedConfig?.name}")
        var config = parsedConfig ?: return null

        if (config.isCustomEffect()) {
            MLog.info(
                TAG,
                "customSoundEffects:${CommonConfigManager.getConfig()?.customSoundEffects?.getOrNull(0)}, item=$config"
            )
            // A custom effect is replaced by the server entry with the same md5; if the server
            // list lacks it, or no common config is loaded, no effect is returned.
            val savedConfig = config
            config = CommonConfigManager.getConfig()?.customSoundEffects
                ?.find { it.md5 == savedConfig.md5 } ?: run {
                MLog.info(TAG, "server have no same effect")
                return null
            }
        }

        // Effects with a vip flag above 0 are returned only when the permission check gives 0.
        return if (config.vipFlag > 0) {
            // When no checker is registered, a default one is registered here, so later callers of
            // Global.permissionCheckApi see it too.
            val result = (Global.permissionCheckApi ?: run {
                val temp = DefaultPermissionCheckApiImpl()
                Global.registerPermissionCheckApi(temp)
                temp
            }).checkSoundEffectPermission(config)
            if (result == 0) {
                config
            } else {
                MLog.info(TAG, "server effect have no permission")
                null
            }
        } else {
            config
        }
    }

    override fun addSongToPlaylist(songList: List<SongInfo>) {
        appendSongToPlaylist(songList)
    }

    override fun clearPlayList() {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        QLogEx.PlayControl.logDebug(TAG, "[clearPlayList]")
        PlayerCommandDispatcher.submitCommand("clearPlayList", ClearPlayListAction)
    }

    override fun deleteSong(songInfo: SongInfo?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        songInfo?.let {
            QLogEx.PlayControl.logError(
                TAG,
                "deleteSong songName = ${it.songName}, canPlay = ${it.canPlay()}, songId = ${it.songId}"
            )
            // A single song goes through the list path, so both share the IPC check and the
            // command queue.
            deleteSongList(arrayListOf(it))
        } ?: QLogEx.PlayControl.logError(TAG, "deleteSong songInfo is null")
    }

    override fun deleteSongList(list: List<SongInfo?>) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        val songList = ArrayList(list.filterNotNull())
        QLogEx.PlayControl.logDebug(TAG, "[deleteSongList] songSize is ${list.size}")
        // An empty list submits no command.
        if (songList.isEmpty()) {
            return
        }
        PlayerCommandDispatcher.submitCommand("deleteSongList", DeleteSongListAction(songList))
    }

    override fun destroy() {
        QLog.logError(TAG, "destroy")
        // The event listener is removed before the managers and player are released.
        // mainSpecialNeedInterface lives in the companion, so clearing it affects every instance.
        unregisterEventListener(internalEvent)
        mainSpecialNeedInterface = null
        SuperQualityManager.release()
        TryBlockVoiceManager.destroy()
        DownloadManager.release()
        if (IPCSdkManager.isUseIpc()) {
            getIpcPlayerImpl()?.release()
        }
        MusicPlayerHelper.getInstance().release()
    }

    override fun forceRecheckDolbyFormat() {
        refreshDolbySupportCheck(true)
    }

    override fun batchFavSongSize(): Int {
        return UserDataMaxConfig.getConfig().batchFavSongNum
    }

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? {
        // A missing playAccess is only logged; null is still passed on to SongQualityManager.
        if (info.action?.playAccess == null) {
            QLog.logInfo(TAG, "[getAccessByQuality] playAccess is null: $info")
        }

        return SongQualityManager.getAccessOf(info.action?.playAccess, quality)
    }

    /**
     * False with no vip info, for super vips and for a null song; otherwise the vip must be able
     * to try the profit type mapped from the quality.
     */
    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        val ret = if (vipInfo == null || vipInfo.isSuperVip || songInfo == null) {
            false
        } else {
            val vipType = SuperQualityManager.getProfitTypeForQuality(quality)
            if(vipInfo.canTryProfitByType(vipType)){
                // Songs limited to a try can only try EQ_CUSTOM or EQ_GALAXY, and only if the song
                // has that quality.
                if (songInfo.canOnlyPlayTry()) {
                    when (quality) {
                        EQ_CUSTOM -> {
                            songInfo.hasQualityExcellent()
                        }
                        EQ_GALAXY -> {
                            if(songInfo.isGalaxyEffectType){
                                songInfo.hasQualityGalaxy()
                            } else {
                                false
                            }
                        }
                        else -> false
                    }
                } else if (songInfo.canPlayWhole()) {
                    when (quality) {
                        EQ_CUSTOM -> {
                            songInfo.hasQualityExcellent()
                        }
                        EQ_GALAXY -> {
                            if(songInfo.isGalaxyEffectType){
                                songInfo.hasQualityGalaxy()
                            } else {
                                true
                            }
                        }
                        else -> true
                    }
                } else {
                    false
                }
            } else {
                false
            }
        }

        QLog.logDebug(
            TAG,
            "canTryOpenQuality:${songInfo?.songName} ret:$ret superVip:${vipInfo?.isSuperVip}"
        )
        return ret
    }

    override fun enableMonitor(enable: Boolean) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        // While the service is not connected the request is only logged and not kept for later.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.logError(TAG, "enableMonitor:$enable")
            QQMusicServiceHelper.sService.enableMonitor(enable)
        } else {
            QLog.logInfo(TAG, "enableMonitor: service null")
        }
    }

    override fun enableNotification(enable: Boolean) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        QLog.logDebug(TAG, "enableNotification: enable:$enable")
        // Disabling also cancels the notification already shown; enabling only sets the plugin
        // flag.
        if (!enable) {
            MusicPlayerHelper.getInstance().deleteNotification()
        }
        QQMusicConfigNew.setPluginEnabled(enable)
    }

    override fun enableRestoreLastPlay(enable: Boolean) {
        // The preference is written on an IO coroutine, so a read right after this call may still
        // see the old value.
        AppScope.launchIO {
            QQPlayerPreferencesNew.setRestoreLastPlay(enable)
        }
    }

    override fun enablePlayStuckTrace(enable: Boolean) {
        stuckTraceEnabled = enable
        MusicPlayerHelper.getInstance().setPlayStuckTraceEnable(enable)
    }

    override fun getCurrentPlaySongQuality(): Int? {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.logDebug(TAG, "getCurrentPlaySongQuality, service not ready.")
            return getPreferSongQuality()
        }

        var quality: Int
        val songInfo = MusicPlayerHelper.getInstance().getCurSongInfo() ?: return null

        if (songInfo.isDolbyOnly) {
            return 17
        }

        if (getSongHasQuality(songInfo, 20)) {
            return 20
        }

        quality = if (Global.getVocalAccompanyApi().isVocalAccompanyEnabled()) {
            16
        } else if (ExcellentQualityManager.isExcellentQualityAvailable()) {
            14
        } else if (GalaxyAlgorithmQualityManager.isSoundEffectOpen()) {
            15
        } else if (MasterSRManager.isOpenMasterSR(songInfo)) {
            19
        } else if (Global.getVoyageFunctionApi().isEnabled() && (SongQualityManager
                .isQualityPlayable(
                    songInfo,
                    25
                ))
        ) {
            25
        } else {
            quality = MusicPlayerHelper.getInstance().getSongBitRate()
            if (quality <= 0) {
                quality = AudioConfig.getOnlineMusicInfo(songInfo).rateValue
                QLog.logDebug(
                    TAG,
                    "[getCurrentPlaySongQuality] player songBitRate=0 or stop state, SongInfoRate " + quality
                )
            }
            AudioConfig.toQualityType(quality, songInfo)
        }
        QLog.logDebug(TAG, "getCurrentPlaySongQuality: $quality")
        return quality
    }

    override fun getCurrentPlaySongs(): MutableList<SongInfo> {
        return MusicPlayerHelper.getInstance().getPlayingSongInfos()
    }

    override fun getCurrentPlayTime(): Long {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getCurrentPlayTime() ?: 0L
        }

        MusicPlayerHelper.getInstance().currTimeExact.apply {
            QLog.logError(TAG, "getCurrentPlayTime:" + this)
            return this
        }
    }

    override fun getCurrentSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getCurrentSongInfo()
        }

        return MusicPlayerHelper.getInstance().playSongInfo.apply {
            QLog.logError(TAG, "getCurrentSongInfo: ${this?.songName}")
        }
    }

    override fun getDuration(): Long {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getDuration() ?: 0L
        }

        return MusicPlayerHelper.getInstance().songDuration
    }

    override fun getEnableReplayGain(): Boolean {
        return enableReplayGain
    }

    override fun getLastPlayListLimitedSize(): Int {
        return SimpleMMKV.mmkv.getInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", -1)
    }

    override fun getNextPlaySongs(size: Int): List<SongInfo> {
        return MusicPlayerHelper.getInstance().getNextPlaySongs(size)
    }

    override fun getNextSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return null
        }
        return MusicPlayerHelper.getInstance().nextSongInfo.apply {
            QLog.logError(TAG, "getNextSongInfo: ${this?.songName}")
        }
    }

    override fun getPlayKey(): Int {
        return PlayKeyManager.getPlayKey()
    }

    override fun getPlayList(): List<SongInfo> {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayList()?.filterNotNull() ?: emptyList()
        } else {
            return MusicPlayerHelper.getInstance().playListSongs?.filterNotNull() ?: emptyList()
        }
    }


    @Generated("无引用")
    fun getPlayListFolderId(): Long {
        return MusicPlayerHelper.getInstance().playListTotalLength
    }

    fun getPlayListType(): Int {
        return MusicPlayerHelper.getInstance().playListType
    }

    override fun getPlayMode(): Int {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayMode() ?: 103
        }
        var playMode = MusicPlayerHelper.getInstance().playMode
        if (playMode == 0) {
            playMode = QQPlayerPreferencesNew.getPlayMode(103)
        }
        val mode: Int = when (playMode) {
            100 -> {
                100
            }

            101 -> {
                101
            }

            103 -> {
                103
            }

            105 -> {
                105
            }

            else -> {
                QLog.logError(TAG, "getPlayMode: $playMode, return default mode.")
                103
            }
        }
        QLog.logError(TAG, "getPlayMode mode = $mode")
        return mode
    }

    override fun getPlayPosition(): Int {
        return MusicPlayerHelper.getInstance().playPosition
    }

    override fun getPlayState(): Int {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayState() ?: 0
        }

        return MusicPlayerHelper.getInstance().getPlayState()
    }

    override fun getPreSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return null
        }

        return MusicPlayerHelper.getInstance().getPreSongInfo().apply {
            QLog.logError(TAG, "getPreSongInfo:" + this?.songName)
        }
    }


    override fun getPreferSongQuality(): Int {
        return QQPlayerPreferencesNew.getPreferQuality().apply {
            QLog.logError(TAG, "getPreferSongQuality ret:$this")
        }
    }

    override fun getRadioItemId(): String {
        return MusicRadioControl.getRadioItemId()
    }

    override fun getRadioRecommendTag(): String {
        return MusicRadioControl.getProfileTagJson()
    }

    override fun getSongBitRate(): Int {
        return MusicPlayerHelper.getInstance().getSongBitRate()
    }

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean {
        return SongQualityManager.canPlayQuality(info, quality)
    }

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean {
        return SongQualityManager.hasQuality(info, quality)
    }

    override fun getSongQuality(): Int {
        return getCurrentPlaySongQuality() ?: 0
    }

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long {
        return SongQualityManager.getQualitySize(info, quality)
    }

    @Generated
    override fun getSoundEffectVipType() = CommonConfigManager.getConfig()?.vipProfitConfig?.vipSoundEffect?.let {
        when {
            it.greenVip || it.iotVip -> VipType.GREEN_VIP
            it.hugeVip -> VipType.SUPER_VIP
            else -> VipType.NONE
        }
    } ?: VipType.SUPER_VIP

    override fun getTP2PInitParam(): TP2PInitParam {
        val param = AudioStreamP2PConfig.createInitParam(QMP2PDownloaderType.TP2P)
        return TP2PInitParam(
            bizId = param.bizId,
            p2pServerType = param.p2pServerType,
            p2pChannelId = param.p2pChannelId,
            p2pChannelName = param.p2pChannelName,
            p2p = param.p2p
        )
    }

    override fun getTotalLength(): Long {
        // 这里在ipc模式下直接返回PlayerApi.getDuration()的值
        return if (IPCSdkManager.isUseIpc()) {
            getDuration()
        } else {
            MusicPlayerHelper.getInstance().totalLength
        }
    }

    override fun getVolumeRatio(): Float {
        return MusicPlayerHelper.getInstance().volumeRatio
    }

    override fun hasCheckDolbyFormat(): Boolean {
        return hasCheckDolbyFormat
    }

    override fun hasCheckGalaxyType(): Boolean {
        return hasCheckGlaxyType
    }

    override fun init(context: Context, networkChecker: INetworkCheckInterface?) {
        QLog.logDebug(TAG, "init")

        if (networkChecker != null) {
            QzGlobal.setNetworkInterface { networkChecker.isNetworkAvailable }
        } else {
            QzGlobal.setNetworkInterface(null)
        }

        AppScope.launchIO {
            context.applicationContext?.let {
                Global.init(
                    context = it,
                    config = AppScope.getAppConfig(),
                    callback =
                    GlobalCallback()
                )
            }
        }

        //init player
        try {
            MusicPlayerHelper.getInstance().initPlayer()
            MusicPlayerHelper.getInstance().addProgressListener(this)
            MusicPlayerHelper.getInstance().registerEventHandleInterface(this)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "init")
            QLog.logWarn(TAG, "initMusicPlayerHelperImpl exception", e)
        }
        registerEventListener(internalEvent)

        // 初始化 mSharedPreferences
        mSharedPreferences =
            SimpleMMKV.openPreferences(context, "QPlayEdgePlayerSP", Context.MODE_PRIVATE)
        val dolbyType: Int =
            mSharedPreferences?.getInt("dolby_type", DOLBY_TYPE_AC3_JOC) ?: DOLBY_TYPE_AC3_JOC
        useAc4DolbyFormat = dolbyType == DOLBY_TYPE_AC4
        enableReplayGain = IPCSPManager.preferences.getBoolean("KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE", false)

        // The database and the player's managers start once the Dolby format above is known.
        initQQMusicDatabase(context)
        initPlayerComponents(context, this)

        //begin
        AppScope.launchIO {
            try {
                Global.getRuntimeManagerApi().begin(context.applicationContext)
            } catch (t: Throwable) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "init")
                QLog.logWarn(TAG, "Global.getRuntimeManagerApi().begin exception", t)
            }
        }

        HologramManager.getServices().filterIsInstance<ILyricParseService>()
            .firstOrNull()?.clear() ?: let {
            MLog.info(TAG, "get ILyricParseService error")
        }

        if (QQMusicConfigNew.isLowMemoryMode() && !QQMusicConfigNew.isUseSdkByCarApkLazy()) {
            MusicRadioControl.init(context, object : IMusicLoader.Listener {
                override fun onLoadSuccess(itemId: String) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadSuccess(itemId)
                }

                override fun onLoadError(itemId: String, errorCode: Int, e: Throwable) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadError(
                        itemId, errorCode, e
                    )
                }

                override fun onLoadStart(itemId: String) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadStart(itemId)

                    MLog.info(TAG, "onLoading $itemId")
                }
            })
        }

    }

    override fun initIpcMode() {
        AppScope.launchIO {
            if (IPCSdkManager.isUseIpc()) {
                getIpcPlayerImpl()?.init()
            }
        }
    }

    override fun isBuffering(): Boolean {
        return MusicPlayerHelper.getInstance().isBufferingForUi
    }

    override fun isEnableRestoreLastPlay(): Boolean? {
        if (SimpleMMKV.mmkv.containsKey("KEY_ENABLE_RESTORE_LAST_PLAYLIST")) {
            return SimpleMMKV.mmkv.getBoolean("KEY_ENABLE_RESTORE_LAST_PLAYLIST", false)
        }
        return null
    }

    override fun isPause(): Boolean {
        return MusicPlayerHelper.getInstance().isPausedForUi
    }

    override fun isPlaying(): Boolean {
        return MusicPlayerHelper.getInstance().isPlaying
    }

    override fun isPlayingDownloadLocalFile(): Boolean {
        return MusicPlayerHelper.getInstance().isPlayingDownloadLocalSong
    }

    override fun isRadio(): Boolean {
        return MusicPlayerHelper.getInstance().isRadioPlay
    }

    override fun isStoped(): Boolean {
        return MusicPlayerHelper.getInstance().isStoppedForUi
    }

    override fun pause(needFade: Boolean): Int {
        // 方法调用耗时与返回值上报
        val startTime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLogEx.PlayControl.logError(TAG, "pause enter needFade = $needFade")

        if (IPCSdkManager.isUseIpc()) {
            val result = getIpcPlayerImpl()?.pause(needFade) ?: 230
            MethodCallLogger.logMethodExit(
                result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "pause",
                arrayOf<Any?>(needFade), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic")
            )
            return result
        }

        val result = MusicPlayerHelper.getInstance().pause(needFade)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "pause",
            arrayOf<Any?>(needFade), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic")
        )
        return result
    }

    override fun playCachedSongs(songList: List<SongInfo>, pos: Int): Int {
        QLog.logError(TAG, "[playCachedSongs], songList size:${songList.size}, pos : $pos")
        return playSongs(PlayParam(32, songList = songList, startPos = pos, playMode = QQPlayerPreferencesNew.getPlayMode(103)))
    }

    /**
     * 播放电台
     *
     * @param songList 歌曲列表
     * @param itemId 电台的id
     * @param autoPlay 为false时将播放模式设为列表循环
     * @param callback 透传给[MusicRadioControl]的回调
     * @return 播放结果码
     */
    override fun playRadio(
        songList: List<SongInfo>?,
        itemId: String,
        autoPlay: Boolean,
        callback: ((
            Pair<SongListItem, List<SongInfo>>
        ) -> Unit)?
    ):
        Int {
        if (IPCSdkManager.isUseIpc()) {
            // Under IPC the radio is not started and the play mode is not changed.
            return 230
        }
        QLog.logDebug("PlayerManagerImpl", "playRadio")
        if (!autoPlay) {
            QLog.logDebug(
                "PlayerManagerImpl",
                "isRadio setPlayMode PLAY_MODE_LIST_REPEAT"
            )
            // Set before handing off to MusicRadioControl; when autoPlay is true the current play
            // mode is left as it is.
            MusicPlayerHelper.getInstance().setPlayMode(103)
        }
        return MusicRadioControl.playRadio(
            songList,
            itemId,
            autoPlay,
            { play() },
            callback?.let { cb -> { p: Pair<SongListItem, List<SongInfo>>? -> if (p != null) cb(p) } }
        )
    }

    /**
     * 播放进度回调
     */
    override fun progressChanged(
        curPlayTime: Long,
        totalTime: Long,
        bufferLength: Long,
        totalLength: Long
    ) {
        try {
            for (progressChangeListener in mProgressChangeListenerSet) {
                // Listeners run in HashSet order, not registration order; an exception from one
                // skips the rest for this tick and is logged instead of thrown to the caller.
                progressChangeListener.progressChanged(
                    curPlayTime,
                    totalTime,
                    bufferLength,
                    totalLength
                )
            }
        } catch (e: Throwable) {
            MLog.errorThrowable(PLAYER_MGR_TAG, "[progressChanged] error ->", e)
        }
    }

    /**
     * ###############################################
     * [PlayerVisualizerApi] 的接口实现
     * ###############################################
     */
    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        visualizerDelegate.registerAudioVisualizerFeature(visualizerStrategy)
    }

    /**
     * 注册一个模块进来
     * @param listener 模块需要实现的接口方法：[IMediaEventListener]
     */
    override fun registerEventListener(listener: IMediaEventListener) {
        QLog.logError(PLAYER_MGR_TAG, "registerEventListener")
        synchronized(mMediaEventListenerList) {
            // The contains check keeps each listener once, in registration order; registering an
            // equal listener again does nothing.
            if (!mMediaEventListenerList.contains(listener)) {
                mMediaEventListenerList.add(listener)
            }
        }
    }

    /**
     * 注册播放时间改变的listener
     */
    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        // Under IPC the listener is dropped without notice, so it never gets progress callbacks;
        // there is no return code to report this.
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        QLog.logError(PLAYER_MGR_TAG, "registerProgressChangedListener")
        synchronized(mProgressChangeListenerSet) {
            mProgressChangeListenerSet.add(progressChangeListener)
        }
    }

    /**
     * 恢复播放
     */
    override fun resume(): Int {
        QLogEx.PlayControl.logError(PLAYER_MGR_TAG, "resume enter")
        // 远端播放，使用代理
        if (IPCSdkManager.isUseIpc()) {
            // With IPC on but no proxy available, this returns 230, the same code the other
            // IPC-guarded calls give.
            val ipcPlayerImpl = ipcPlayerImpl ?: return 230
            return ipcPlayerImpl.resume()
        }
        var ret = MusicPlayerHelper.getInstance().resume()
        // 属于播放异常的case之一, 尝试兜底: 播放当前歌曲，而不是恢复播放
        if (ret != 0) {
            QLogEx.PlayControl.logInfo(
                PLAYER_MGR_TAG, "resume error $ret and replay"
            )
            // The result of play() replaces the resume code, so the caller sees only whether the
            // replay worked; a 0 from resume skips this.
            ret = play()
        }
        return ret
    }

    override fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int {
        // Under IPC nothing is applied and 230 is returned.
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }
        val ret = MusicPlayerHelper.getInstance()
            .setAudioUsageAndContentType(usage, contentType)
        QLog.logError(
            PLAYER_MGR_TAG,
            "[setAudioUsageAndContentType], usage: $usage, " +
                "contentType: $contentType, " +
                "ret: $ret"
        )
        return ret
    }

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        // uptimeMillis is monotonic, so logged durations aren't skewed by wall-clock changes.
        // methodId ties this call's exit record to the call.
        val startTime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        // Checked before anything else, even the debug log, so IPC mode always returns 230 without
        // touching the service. Every exit passes its return code to logMethodExit. Keep the two
        // equal when adding a return.
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(
                230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 230
        }
        QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality:$quality")
        if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_SERVICE_NOT_OPENED")
            MethodCallLogger.logMethodExit(
                35, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 35
        }
        // 25 and 16 are rejected by value before the mode checks, so they give 411 even while
        // voyage or vocal accompany is active.
        if (quality == 25) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality 臻品乐航 voyage can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        if (quality == 16) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality vocal accompany quality can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        // Vocal accompany (220) is checked before voyage (237). If both are active, 220 wins.
        if (Global.vocalAccompanyApi.isVocalAccompanying()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality current song is in vocal accompany")
            MethodCallLogger.logMethodExit(
                220, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 220
        }

        if (Global.voyageFunctionApi.isActive()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality current song is in voyage")
            MethodCallLogger.logMethodExit(
                237, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 237
        }

        // Device support is checked before the current song is looked at, so an unsupported
        // quality returns 207 even when there is no song.
        if (!QualityManage.isQualityAvailable(quality)) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_DEVICE_NO_SUPPORT:$quality")
            // Only 12 forces a refresh of the Dolby support check before returning.
            if (quality == 12) {
                refreshDolbySupportCheck(forceRefresh = true)
            }
            ConsolePrinter.printError(
                "PlayerManagerImpl",
                "[setCurrentPlaySongQuality] 设置歌曲音质${quality}返回错误码207，原因是该设备不支持此音质。参考:" +
                        QualityManage.getUnsupportedReason(quality)
            )
            MethodCallLogger.logMethodExit(
                207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 207
        }
        // A null curSong or a null toSongInfo result both fall through to the 6 at the end.
        val songInfo = QQMusicServiceHelper.sService.getCurSong()
        if (songInfo != null) {
            val tempSongInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfo)
            if (tempSongInfo != null) {
                // 离线播放列表在无网络且无对应音质缓存时不能切换
                if (MusicPlayerHelper.getInstance().isSpecialPlayListType() && !ApnManager.isConnected()
                    && !SongCacheFileManager.hasQualityCache(tempSongInfo, quality)
                ) {
                    QLog.d(
                        "PlayerManagerImpl",
                        "setCurrentPlaySongQuality, offline play list, no network and cache, return PLAY_ERR_NONETWORK"
                    )
                    MethodCallLogger.logMethodExit(
                        5, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                        arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                        arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                    )
                    return 5
                }

                var retCode = 0
                val vipInfo = Global.loginModuleApi.getVipInfo()
                val isCheckEq = quality == 14 || quality == 19 || quality == 22

                // In this mode the VIP check is skipped and retCode stays 0, so every later
                // "retCode != 0" gate passes.
                if (Global.isMonitorEnabled) {
                    QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality, is underlying showCarMode, skip check vip")
                    retCode = 0
                } else {
                    // retCode is returned only by the 14 and 15 gates and by the fallback after
                    // the access flags; other paths ignore it.
                    retCode = SongQualityManager.checkQualityVip(quality, vipInfo)
                }

                // For 14, 19 and 22 the order is device support (207), then the song's ext quality
                // (205), then login (210), then the VIP gate, which applies to 14 only.
                if (isCheckEq) {
                    if (quality == 19 && MasterSRManager.isDeviceNotSupported()) {
                        //当前设备不支持母带SR功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support MASTER_SR.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }
                    if (quality == 22 && SQSRManager.isDeviceNotSupported()) {
                        //当前设备不支持SQ SR功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support SQ_SR.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }
                    if (quality == 14 && ExcellentQualityManager.isDeviceNotSupported()) {
                        //当前设备不支持全景声功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support excellent.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }

                    if (!SongQualityManager.hasExtQuality(tempSongInfo, quality)) {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY ext")
                        MethodCallLogger.logMethodExit(
                            205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 205
                    }


                    if (needLoginWhenSetQuality(quality)) {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NEED_LOGIN")
                        MethodCallLogger.logMethodExit(
                            210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 210
                    }

                    // A null vipInfo counts as not trying.
                    val isTry = vipInfo?.isEQTrying() ?: false
                    // Blocked only when all hold: not on trial, quality 14, song unpaid, and
                    // checkQualityVip reported an error. The block id is marked before returning.
                    if (!isTry && quality == 14
                        && !tempSongInfo.isSongHasPaid && retCode != 0
                    ) {
                        QLog.e("PlayerManagerImpl", "setCurrentPlaySongQuality, PLAY_ERR_NEED_SUPER_VIP, vipInfo: $retCode")
                        checkNeedMarkBlockId(retCode, quality)
                        MethodCallLogger.logMethodExit(
                            retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return retCode
                    }
                }

                // The galaxy gates apply only when the song is of effect type. Plain 15 goes
                // straight to the general checks.
                if (quality == 15) {
                    if (tempSongInfo.isGalaxyEffectType) {
                        if (needLoginWhenSetQuality(quality)) {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NEED_LOGIN")
                            MethodCallLogger.logMethodExit(
                                210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return 210
                        }

                        // A null vipInfo counts as not trying, so an unpaid song with a non-zero
                        // retCode is rejected.
                        val galaxyEffectVipInfo = vipInfo?.isGalaxyQualityTrying() ?: false
                        if (!galaxyEffectVipInfo && !tempSongInfo.isSongHasPaid && retCode != 0) {
                            QLog.w("PlayerManagerImpl", "setCurrentPlaySongQuality GALAXY, err: $retCode")
                            checkNeedMarkBlockId(retCode, quality)
                            MethodCallLogger.logMethodExit(
                                retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return retCode
                        }
                    }
                }

                // Only logs. Trial-only songs continue through the same checks.
                if (tempSongInfo.canPlayTry() && !tempSongInfo.canPlayWhole()) {
                    QLog.d("PlayerManagerImpl", "试听歌曲切换音质")
                }

                // Runs after the VIP gates, so a 14 or 15 rejection on a single-quality song
                // returns its VIP code rather than 411.
                if (SongQualityManager.hasOnlyOneQuality(tempSongInfo)) {
                    //只有一个音质不能设置
                    QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality hasOnly one quality, set is not support")
                    MethodCallLogger.logMethodExit(
                        411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                        arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                        arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                    )
                    return 411
                }
                val isPlayable = tempSongInfo.canPlayQuality(quality)
                // first: 当前是否可播放该音质, second: 歌曲是否有该音质
                val hasQuality = when (quality) {
                    0, 4 -> {
                        if (tempSongInfo.canOnlyPlayTry()) {
                            // Copied to a local because a mutable companion property can't be
                            // smart-cast after a null check. When an interface is set whose config
                            // has isCallStateListener false, a trial-only song counts as playable
                            // and present for 0 and 4, bypassing canPlayQuality.
                            val specialNeedInterface = mainSpecialNeedInterface
                            val functionConfig = specialNeedInterface?.getFunctionConfigParam()
                            if (specialNeedInterface != null && functionConfig != null && !functionConfig.isCallStateListener) {
                                Pair(true, true)
                            } else {
                                Pair(isPlayable, tempSongInfo.hasQualityStandard())
                            }
                        } else {
                            Pair(isPlayable, tempSongInfo.hasQualityStandard())
                        }
                    }

                    // Quality 19 takes playability from MasterSRManager instead of canPlayQuality.
                    19 -> Pair(MasterSRManager.isMasterSRSong(tempSongInfo), tempSongInfo.hasMasterSRQuality())

                    5 -> Pair(isPlayable, tempSongInfo.hasQualityHQ())

                    6 -> Pair(isPlayable, tempSongInfo.hasQualitySQ())

                    12 -> Pair(isPlayable, tempSongInfo.hasQualityDolby())

                    13 -> Pair(isPlayable, tempSongInfo.hasQualityHiRes())

                    14 -> {
                        // Playable only when the song has any playable quality and also has the
                        // excellent quality.
                        val isEQ = AudioConfig.hasAnyPlayableQuality(tempSongInfo) && tempSongInfo.hasQualityExcellent()
                        Pair(isEQ, tempSongInfo.hasQualityExcellent())
                    }

                    15 -> {
                        if (tempSongInfo.isGalaxyEffectType) {
                            Pair(tempSongInfo.canPlayQuality(15) && tempSongInfo.hasQualityGalaxy(), tempSongInfo.hasQualityGalaxy())
                        } else {
                            Pair(isPlayable, tempSongInfo.hasQualityGalaxy())
                        }
                    }

                    else -> {
                        // For any other quality a null list gives (false, false), and an empty
                        // list counts as absent. Both end in 205 below.
                        val songQuality = tempSongInfo.getSongQuality(quality)
                        if (songQuality != null) {
                            Pair(isPlayable, songQuality.size > 0)
                        } else {
                            Pair(false, false)
                        }
                    }
                }

                // Not playable but present reports the access reason. Not present at all gives
                // 205.
                if (!hasQuality.first) {
                    if (hasQuality.second) {
                        val vipConfig = getAccessByQuality(tempSongInfo, quality)
                        if (vipConfig != null) {
                            // The first matching flag wins, so a song with both vip and payAlbum
                            // set returns 200, not 217. hugeVip and vipLongAudio share 208.
                            val errCode = when {
                                vipConfig.vip -> 200
                                vipConfig.iotVip -> 233
                                vipConfig.unionVip -> 238
                                vipConfig.hugeVip -> 208
                                vipConfig.payAlbum -> 217
                                vipConfig.payTrack -> 216
                                vipConfig.vipLongAudio -> 208
                                else -> null
                            }
                            if (errCode != null) {
                                QLog.e(
                                    "PlayerManagerImpl",
                                    "setCurrentPlaySongQuality return: $errCode " +
                                            "access:vip:${vipConfig.vip}, iotVip=${vipConfig.iotVip}, " +
                                            "unionVip=${vipConfig.unionVip}, hugeVip:${vipConfig.hugeVip}," +
                                            "payAlbum:${vipConfig.payAlbum},payTrack:${vipConfig.payTrack}," +
                                            "vipLongAudio:${vipConfig.vipLongAudio}"
                                )
                                checkNeedMarkBlockId(errCode, quality)
                                MethodCallLogger.logMethodExit(
                                    errCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                    arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                                )
                                return errCode
                            }
                            // The flags matched none of the cases, so the result comes from
                            // retCode below.
                            QLog.e("PlayerManagerImpl", "unknown access:${tempSongInfo.action?.playAccess}")
                        }
                        // A null vipConfig, or one with no flag set, lands here. In monitor mode
                        // retCode is 0, so this branch then always gives 205.
                        if (retCode != 0) {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY hasQuality, return:$retCode")
                            MethodCallLogger.logMethodExit(
                                retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return retCode
                        } else {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY hasQuality,no vip config")
                            MethodCallLogger.logMethodExit(
                                205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return 205
                        }
                    } else {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY")
                        MethodCallLogger.logMethodExit(
                            205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 205
                    }
                }

                // Bitrate handed to the quality command. Most qualities use a fixed value. 14, 19
                // and effect-type 15 read it from AudioConfig for this song, and plain 15 uses the
                // song's galaxyBitRate. A quality not listed here throws, even if it passed every
                // check above, such as one that reached the else branch of the hasQuality when.
                val qualityBitrate = when (quality) {
                    0, 4 -> 96
                    5 -> 192
                    6 -> 700
                    18 -> 5500
                    19 -> AudioConfig.getHighestAvailableInfo(tempSongInfo).rateValue
                    12 -> 4000
                    13 -> 2400
                    14 -> AudioConfig.getLowerQualityInfo(tempSongInfo).rateValue
                    15 -> {
                        if (tempSongInfo.isGalaxyEffectType) {
                            AudioConfig.getLowerQualityInfo(tempSongInfo).rateValue
                        } else {
                            tempSongInfo.galaxyBitRate
                        }
                    }
                    22 -> 700
                    23 -> 4200
                    24 -> 4100
                    else -> {
                        // The exception is logged as the method exit before it is thrown, so the
                        // monitor still records this call although no code is returned.
                        val exception = RuntimeException("不支持的quality")
                        MethodCallLogger.logMethodExit(
                            exception, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        throw exception
                    }
                }
                BlockManage.clearBlockId() // 设置音质前先清除 block id
                // Read before submitting so the quality command gets the quality in effect before
                // the switch. Falls back to getCurrentPlaySongQuality when QualityManage has none.
                val currentQuality = QualityManage.getCurrentPlayQuality() ?: getCurrentPlaySongQuality()
                // The dispatcher's result is returned unchanged and also logged as the exit code.
                val ret = PlayerCommandDispatcher.submitCommand(
                    "setCurrentPlaySongQuality",
                    CurrentPlaySongQualityUpdate(quality, qualityBitrate, tempSongInfo, currentQuality, this@PlayerManagerImpl)
                )
                MethodCallLogger.logMethodExit(
                    ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                    arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                )
                return ret
            }
        }
        // Reached when there is no current song or it could not be converted.
        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NOSONGINFO")
        MethodCallLogger.logMethodExit(
            6, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
        )
        return 6
    }

    /**
     * These flags live in the companion, so every instance of this class reads and writes the same
     * values.
     */



    override fun setDebugLogEnable(enable: Boolean) {
        AudioStreamP2PHelper.setTemporaryLogEnabled(enable)
    }

    @Deprecated(
        message = "当前方法自2.2.0版本废弃",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith(
            expression = "请在初始化阶段，使用InitConfig#enableBluetoothListener",
        ),
    )
    /**
     * The flag and the service setting are updated regardless of IPC mode.
     */
    override fun setEnableBluetoothListener(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logError("PlayerManagerImpl", "setEnableBluetoothListener:$enable")
        enableBluetooth = enable
        QQMusicServiceHelper.setBluetoothListenerEnabled(enable)
        // Every exit path logs the same method name and arguments, with elapsed time computed as
        // now minus the entry timestamp.
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableBluetoothListener", arrayOf<Any?>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableCallStateListener", arrayOf<Any?>(enable),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return
        }

        // The flag is recorded even when the service is not open. Only a disable is pushed to a
        // running service. Enabling just records the flag.
        enableCallState = enable
        val open = QQMusicServiceHelper.isPlayerServiceOpen()
        QLog.logDebug("PlayerManagerImpl", "setEnableCallStateListener, enable=$enable, service open=${open}")
        if (open) {
            if (!enable) {
                try {
                    // A failure here is logged and swallowed, so the caller is not told whether
                    // the service actually stopped listening.
                    QQMusicServiceHelper.sService.disableCallStateListen()
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                        "setEnableCallStateListener")
                    QLog.logWarn("PlayerManagerImpl", "setEnableCallStateListener failed", e)
                }
            }
        }
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableCallStateListener", arrayOf<Any?>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableMediaButton(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableMediaButton", arrayOf<Any?>(enable),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return
        }

        QLog.logError("PlayerManagerImpl", "setEnableMediaButton: $enable")
        // The choice is only persisted here. Nothing in this method applies it to a live session.
        SimpleMMKV.mmkv.putBoolean("key_media_button_enable", enable)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableMediaButton", arrayOf<Any?>(enable), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
    }

    /**
     * Unlike the neighbouring setters, this has no IPC check, so the preference is written in both
     * modes.
     */
    override fun setEnableMediaSessionProgress(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logError("PlayerManagerImpl", "setEnableMediaSessionProgress: $enable")
        SimpleMMKV.mmkv.putBoolean("key_media_session_progress_enable", enable)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableMediaSessionProgress", arrayOf<Any?>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableReplayGain(enable: Boolean): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableReplayGain", arrayOf<Any?>(enable), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return 230
        }

        QLog.logDebug("PlayerManagerImpl", "setEnableReplayGain:$enable curEnableReplayGain:$enableReplayGain")
        // Nothing happens when the requested state equals the cached one, so a repeated call
        // returns 0 without touching preferences or the player. The cached flag starts false, so
        // disabling before any enable also just returns 0.
        if (enable != enableReplayGain) {
            if (enable) {
                // A missing key yields the default "0", which parses to 0f and is refused with 500
                // (logged as PLAY_ERR_NEED_PERMISSION). A stored "1.5" passes. A value that does
                // not parse becomes null, which is not equal to 0f, so it also passes.
                val gain = SimpleMMKV.mmkv.getString("KEY_LOUDNESS_VAL", "0")?.toFloatOrNull()
                if (gain == 0f) {
                    MLog.info("PlayerManagerImpl", "setEnableReplayGain return PLAY_ERR_NEED_PERMISSION 500")
                    MethodCallLogger.logMethodExit(500,
                        "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setEnableReplayGain",
                        arrayOf<Any?>(enable), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis,
                        methodId, null, null)
                    return 500
                }
            }
            // The preference is written synchronously with commit before the cached flag and the
            // player change. If edit() returns null, the write is skipped silently and the rest
            // still runs.
            IPCSPManager.preferences.edit()?.let {
                it.putBoolean("KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE", enable).commit()
                MLog.info("PlayerManagerImpl", "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE set:$enable")
            }

            enableReplayGain = enable
            // The caller gets the player's own result code, not 0.
            val ret = MusicPlayerHelper.getInstance().setEnableLoudnessInsurer(enable)
            MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableReplayGain", arrayOf<Any?>(enable), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return ret
        }
        MethodCallLogger.logMethodExit(0, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableReplayGain", arrayOf<Any?>(enable), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
        return 0
    }

    override fun setInitialSeekPos(position: Long) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setInitialSeekPos", arrayOf<Any?>(position), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return
        }

        QLogEx.PlayControl.logError("PlayerManagerImpl","setInitialSeekPos $position")
        MusicPlayerHelper.getInstance().setInitialSeekPos(position)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setInitialSeekPos", arrayOf<Any?>(position), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
    }

    override fun setLastPlayListLimitedSize(size: Int): Int {
        // Sizes 1 to 99 inclusive are accepted. For example, 0 or 100 returns -1 and changes
        // nothing.
        if(size !in 1..99){
            return -1
        }
        // The limit is applied on an IO coroutine, so 0 is returned before the new size takes
        // effect.
        AppScope.launchIO {
            com.tencent.qqmusic.qplayer.core.setLastPlayListLimitedSize(size)
        }
        return 0
    }

    override fun setMediaSessionActivityName(activityName: String) {
        RemoteControlManager.getInstance().setActivityName(activityName)
    }

    override fun setPlayKey(key: Int): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        // Outside IPC mode the key is stored and 0 is always returned. In IPC mode 230 is returned
        // and the key is ignored.
        PlayKeyManager.setPlayKey(key)
        return 0
    }

    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // Only the first registered ILyricParseService receives the callback. If none is
        // registered, the callback is dropped and only logged.
        val lyricService = HologramManager.getServices().filterIsInstance<ILyricParseService>().firstOrNull()
        if (lyricService != null) {
            lyricService.setLyricSource(callback)
        } else {
            MLog.info("PlayerManagerImpl", "setPlayLyricCallback error")
        }
        MLog.debug("PlayerManagerImpl", "setPlayLyricCallback:$callback")
    }

    override fun setPlayMode(playMode: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // This is logged before the IPC branch, so it also appears for calls forwarded over IPC.
        QLogEx.PlayControl.logError("PlayerManagerImpl","setPlayMode playMode $playMode")
        if (IPCSdkManager.isUseIpc()) {
            // In IPC mode the call goes to the IPC player. If that player is unavailable, 230 is
            // returned.
            val ipcRet = getIpcPlayerImpl()?.setPlayMode(playMode) ?: 230
            MethodCallLogger.logMethodExit(ipcRet,
                "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPlayMode",
                arrayOf<Any?>(playMode), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId,
                null, arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
            return ipcRet
        }
        // 电台播放分类不支持该方法
        if (MusicPlayerHelper.getInstance().isRadioPlay &&
            playMode != 100 &&
            playMode != 101 &&
            playMode != 103
        ) {
            QLogEx.PlayControl.logError("PlayerManagerImpl","[setPlayMode] Play radio PLAY_ERR_UNSUPPORT")
            MethodCallLogger.logMethodExit(4, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setPlayMode", arrayOf<Any?>(playMode), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
            return 4
        }
        // The change runs through the command dispatcher, and its return value becomes the
        // method's result.
        val ret = PlayerCommandDispatcher.submitCommand("setPlayMode", PlayModeUpdate(playMode))
        MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setPlayMode", arrayOf<Any?>(playMode), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
        return ret
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // A null callback unregisters the progress listener. Any non-null callback registers it.
        // The listener is this object, which reports through the stored playProgressCallback.
        if (callback == null) {
            MusicPlayerHelper.getInstance().removeProgressListener(musicProgressChangedInterface)
        } else {
            MusicPlayerHelper.getInstance().addProgressListener(musicProgressChangedInterface)
        }
        playProgressCallback = callback
        MLog.debug("PlayerManagerImpl", "setPlayProgressCallback:$callback")
    }

    override fun setPlayRadioCallback(callback: PlayRadioCallBack?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // Only the reference is stored. Setting null clears it without unregistering anything.
        playRadioCallBack = callback
        MLog.debug("PlayerManagerImpl", "setPlayRadioCallback:$callback")
    }

    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setPlaySpeed", arrayOf<Any?>(speed, playSpeedType),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return 230
        }

        // The speed type is passed on by its enum name, so renaming a PlaySpeedType constant
        // changes what PlaySpeed receives.
        val ret = PlaySpeed.instance.setPlaySpeed(speed, playSpeedType.name)
        QLog.logDebug("PlayerManagerImpl", "setPlaySpeed ret = $ret, speed = $speed, playSpeedType = ${playSpeedType.name}")
        MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setPlaySpeed", arrayOf<Any?>(speed, playSpeedType),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
        return ret
    }

    /** Playback was paused because another app took the audio focus. */
    private fun isPauseByFocusLoss(): Boolean =
        AudioFocusListener.getInstance(UtilContext.getApp()).isPausedForFocusLoss()

    private val mQQMusicInternalAudioFocusInterceptor: IQQMusicInternalAudioFocusInterceptor = object : AbstractQQMusicInternalAudioFocusInterceptor() {
        override fun onAudioFocusChange(focusChange: Int): Boolean {
            // This is checked on each focus change, not at registration. If the interface is
            // replaced by one whose listener is null, the interceptor stays added but returns
            // false.
            if (mainSpecialNeedInterface?.getAudioFocusChangeListener() == null) {
                QLog.logInfo(tag, "onAudioFocusChange audioFocusChangeListener is null, focusChange:$focusChange")
                return false
            }
            QLog.logInfo(tag, "onAudioFocusChange: ${focusChange}, use DefaultAudioFocusManager")
            // Also returns false when no default audio focus manager is available.
            return QQMusicApiAdapter.getDefaultAudioFocusManager()?.onAudioFocusChange(focusChange) ?: false
        }

        override fun isAudioFocusExit(): Boolean = true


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

    /**
     * Every return path first passes its code to logMethodExit. Keep the logged value and the
     * returned value equal when adding a branch.
     */
    override fun setPreferSongQuality(quality: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // These qualities are rejected with 411 before any login, permission or device check.
        if (quality == 16
            || quality == 17
            || quality == 20
            || quality == 25
        ) {
            QLog.logInfo(tag, "setPreferSongQuality $quality quality can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        // When this flag is on, the preference is saved and 0 is returned. The permission, device
        // and enhancer steps below are all skipped.
        if (Global.isMonitorEnabled) {
            MusicPlayerHelper.getInstance().savePlayerPreference(quality)
            QLog.logInfo(tag, "setPreferSongQuality ShowCarMode quality $quality")
            MethodCallLogger.logMethodExit(
                0, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 0
        }
        val qualityOnlyForVipSet = setOf(
            12,
            14,
            15,
            19,
            18,
        )
        val songQualityManager = SongQualityManager
        //过滤音质权限
        var errorCode = songQualityManager.checkQualityPermission(quality)
        // Only qualities in this set can be rescued by a trial. Any other quality with a non-zero
        // permission code goes straight to the blocking branch below.
        if (qualityOnlyForVipSet.contains(quality) && errorCode != 0) {
            //登陆态才去判断试听
            if (!Global.getLoginModuleApi().isLoggedIn()) {
                // The trial can only be checked after login, so 210 is returned here whatever the
                // permission code was.
                MethodCallLogger.logMethodExit(
                    210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                    arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                )
                return 210
            }
            val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
            val type = SuperQualityManager.getProfitTypeForQuality(quality)
            // An active trial of the profit type mapped from the quality clears the permission
            // error. For example, quality 19 with a trying VIP goes on to the device check.
            if (vipInfo != null && vipInfo.isProfitTrying(type)) {
                MLog.info(
                    tag,
                    "setPreferSongQuality quality:$quality trying"
                )
                errorCode = 0
            }
        }
        if (errorCode != 0) {
            MLog.info(tag, "setPreferSongQuality quality:$quality blocked:$errorCode")
            checkNeedMarkBlockId(errorCode, quality)
            ConsolePrinter.print(tag, "[setPreferSongQuality] 设置全局音质${quality}返回错误码${errorCode}，原因是:${songQualityManager.getBlockReason(quality)}",InsightLevel.E)
            MethodCallLogger.logMethodExit(
                errorCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return errorCode
        }

        val qualityManage = QualityManage
        // This runs after the permission check, so a caller without rights gets the permission
        // code rather than 207.
        if (!qualityManage.isQualityAvailable(quality)) {
            MLog.info(
                tag,
                "setPreferSongQuality(), device is not support quality:$quality."
            )
            // Only quality 12 triggers a fresh support check when the device rejects it.
            if (quality == 12) {
                refreshDolbySupportCheck(true)
            }
            ConsolePrinter.print(
                tag,
                "[setPreferSongQuality] 设置全局音质${quality}返回错误码207，原因是该设备不支持此音质。参考:${qualityManage.getQualityHint(quality)}",InsightLevel.E
            )
            MethodCallLogger.logMethodExit(
                207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 207
        }
        // The result stays 0 for qualities without a dedicated manager, so they are saved
        // directly. Quality 6 turns SQSR off, while 22 turns it on.
        var ret: Int = 0
        if (quality == 14) {
            ret = ExcellentQualityManager.setExcellentQualityEnabled(true)
        } else if (quality == 19) { //母带
            ret = MasterSRManager.setMasterSREnabled(true)
        } else if (quality == 22) {
            ret = SQSRManager.setSQSREnabled(true)
        } else if (quality == 6) {
            ret = SQSRManager.setSQSREnabled(false)
        } else if (quality == 15) {  //银河音质
            ret = GalaxyAlgorithmQualityManager.openGalaxyQuality()
        }
        // The preference is saved only when the matching manager returned 0. A non-zero result
        // skips saving and goes to block-id marking instead.
        if (ret == 0) {
            MusicPlayerHelper.getInstance().savePlayerPreference(quality)
        } else {
            checkNeedMarkBlockId(ret, quality)
        }
        QLog.logDebug(tag, "setPreferSongQuality quality $quality, ret:$ret")
        MethodCallLogger.logMethodExit(
            ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
        )
        return ret
    }


    /**
     * 设置更新进度回调频率
     * @param time 设置频率
     */
    override fun setProgressCallbackFrequency(time: Long): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // The frequency is not changed while the SDK runs over IPC. The call returns 230 and the
        // listener is not updated.
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(
                230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setProgressCallbackFrequency",
                arrayOf<Any?>(time), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
            )
            return 230
        }
        val result: Int = MusicPlayerHelper.getInstance().updateProgressListener(time)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setProgressCallbackFrequency",
            arrayOf<Any?>(time), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
        )
        return result
    }

    override fun setSongQuality(quality: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // Both this method and setPreferSongQuality log a method exit, so one call produces two
        // records.
        val result = setPreferSongQuality(quality)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setSongQuality",
            arrayOf<Any?>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
        )
        return result
    }

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logDebug(tag, "setSpecialNeedInterface, interface=$specialNeedInterface")
        // This is stored before the listener check, so an interceptor registered by an earlier
        // call already reads the new interface.
        PlayerManagerImpl.mainSpecialNeedInterface = specialNeedInterface

        // The interceptor is registered only when a listener is present. A later interface without
        // a listener does not remove it.
        if (specialNeedInterface.getAudioFocusChangeListener() != null) {
            mQQMusicInternalAudioFocusInterceptor.also {
                AudioFocusListener.getInstance(UtilContext.getContext())
                    .addInternalAudioFocusInterceptor(it)
            }
        }
        // These settings are applied on every call, so the last interface passed decides both
        // restore behaviour and the audio track creator.
        enableRestoreLastPlay(specialNeedInterface.getFunctionConfigParam().isRestoreLastPlay)
        AudioPlayerConfigure.setAudioTrackCreator(
            SdkAudioTrackCreator(specialNeedInterface)
        )
        MethodCallLogger.logMethodExit(
            VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setSDKSpecialNeedInterface",
            arrayOf<Any?>(specialNeedInterface), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId,
            null, null
        )
    }

    override fun setVolume(volNormal: Float, volLossTransient: Float): Int {
        // In IPC mode, 230 is returned and nothing is stored or applied.
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }
        // Both values must lie in [0, 1]. Out-of-range input returns 4 before anything is stored
        // or applied.
        if (volNormal < 0f || volNormal > 1f || volLossTransient < 0f || volLossTransient > 1f) {
            return 4
        }
        SimpleMMKV.mmkv.putString("KEY_VOL_NORMAL", volNormal.toString())
        SimpleMMKV.mmkv.putString("KEY_VOL_LOSS_TRANSIENT", volLossTransient.toString())
        // Only volNormal is applied here. volLossTransient is just persisted.
        setVolumeRatio(volNormal)
        QLog.logDebug(TAG, "setVolume volNormal:$volNormal, volLossTransient:$volLossTransient")
        return 0
    }

    /**
     * 设置外放音量的比例
     *
     * @param maxVolumeRatio 音量取值范围: [0.0 – 1.0]
     * @return 是否设置成功
     */
    override fun setVolumeRatio(maxVolumeRatio: Float): Boolean {
        if (IPCSdkManager.isUseIpc()) {
            return false
        }
        // The ratio is clamped to [0, 1]; for example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        var finalValue = maxVolumeRatio
        if (finalValue > 1.0f) {
            finalValue = 1.0f
        } else if (finalValue < 0f) {
            finalValue = 0.0f
        }
        QLog.logDebug(TAG, "setMaxVolumeRatio maxVolumeRatio = $maxVolumeRatio, finalValue = $finalValue")

        return MusicPlayerHelper.getInstance().setVolumeRatio(toOneDigits(finalValue))
    }

    override fun stop(): Int {
        if (IPCSdkManager.isUseIpc()) {
            // The call is delegated to the IPC player, with 230 returned when that player is
            // absent.
            return getIpcPlayerImpl()?.stop()
                ?: 230
        }
        QLog.logError(TAG, "stop")
        // Stop is queued through the command dispatcher under the name "stop", and the
        // dispatcher's result is returned.
        return PlayerCommandDispatcher.submitCommand("stop", StopPlayback)
    }

    @Throws(NoImplFoundException::class)
    override fun stopRadio(): Int {
        QLog.logDebug(TAG, "stopRadio")
        return MusicRadioControl.stopRadio()
    }

    /**
     * 设置音效
     *
     * @param type 音效信息
     * @param downloadCallback 自定义音效的下载回调
     * @return 0表示成功，其他值表示失败
     */
    @Throws(NoImplFoundException::class)
    override fun setSoundEffectType(
        type: SoundEffectItem?,
        downloadCallback: ((Int) -> Boolean)?
    ): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }
        if (Global.voyageFunctionApi.isEnabled()) {
            return 237
        }
        // A null or invalid item turns effects off. It disables and resets the online effect,
        // writes the -1/-1 type and id, and stores an empty string under KEY_EFFECT_TYPE. It
        // returns 1 only if writing the preference throws.
        if (type == null || type.isInvalidSoundEffect()) {
            SoundEffectManager.apply {
                disableOnlineSoundEffect()
                resetSoundEffect()
            }
            MusicPlayerHelper.getInstance().setSoundEffectTypeAndId(-1, -1)
            try {
                mSharedPreferences?.edit()?.putString("KEY_EFFECT_TYPE", "")?.apply()
            } catch (e: Exception) {
                QLog.logWarn(TAG, "setSongEffectType null", e)
                return 1
            }
            QLog.logInfo(TAG, "setSoundEffectType closeOnlineSoundEffect")
            return 0
        }
        // If no permission checker is registered, a default one is created and registered
        // globally, so later calls reuse it.
        val permissionCheck = Global.permissionCheckApi?.checkSoundEffectPermission(type)
            ?: DefaultPermissionCheckApiImpl().apply {
                Global.registerPermissionCheckApi(this)
            }.checkSoundEffectPermission(type)
        if (0 != permissionCheck) {
            QLog.logInfo(TAG, "setSongEffectType checkSoundEffectPermission:$permissionCheck")
            return permissionCheck
        }
        val playState = getPlayState()
        // The bit-rate and quality conflict checks run only when the play state is not 6, not 8
        // and not a do-nothing state. In those states the effect is applied without checking what
        // is currently playing.
        if (playState != 6 && playState != 8
                && !PlayStateHelper.isDoNothingState(playState)
        ) {
            val playbit = MusicPlayerHelper.getInstance().songBitRate
            // The order matters because the first match decides the code. Bit rate 4000 gives 401,
            // Galaxy gives 403, excellent quality gives 402, 4800 gives 405, and 5500 or master SR
            // at quality 19 gives 404.
            if (playbit == 4000) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_DOLBY")
                return 401
            } else if (GalaxyInfoUtil.isGalaxyBitRate(playbit) ||
                GalaxyAlgorithmQualityManager.isSoundEffectOpen()) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_GALAXY")
                return 403
            } else if (ExcellentQualityManager.isExcellentQualityOpen()) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_EXCELLENT")
                return 402
            } else if (playbit == 4800) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_WANOS")
                return 405
            } else if (playbit == 5500 ||
                (MasterSRManager.isOpenMasterSR() &&
                    QualityManage.getCurrentPlayQuality() == 19)
            ) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_MASTER_TAPE")
                return 404
            }
        }
        // Only a custom effect can yield a nonzero result. All other branches produce 0.
        val result = if (type.isCustomEffect()) {
            SoundEffectManager.downloadAndEnableOnlineSoundEffect(
                type.url,
                type.name,
                type.md5,
                { code ->
                    downloadCallback?.invoke(code) ?: false
                }
            )
        } else {
            if (type.isLargeModeEffect()) {
                SoundEffectManager.openLargeModelEffect(
                    type
                )
            } else {
                // For sdkType 1, the online effect is disabled and reset before the effect is set
                // by id alone. Other types keep the reset skipped and pass both type and id.
                if (type.sdkType == 1) {
                    SoundEffectManager.apply {
                        disableOnlineSoundEffect()
                        resetSoundEffect()
                    }
                    MusicPlayerHelper.getInstance().setSoundEffect(type.sdkId)
                } else {
                    SoundEffectManager.disableOnlineSoundEffect()
                    MusicPlayerHelper.getInstance()
                        .setSoundEffectTypeAndId(type.sdkType, type.sdkId)
                }
            }
            0
        }

        QLog.logDebug(TAG, "setSongEffectType suc $result:$type")
        // The item is saved as JSON only after a zero result. The large-model flag follows the
        // item, and the recommend-custom flag is always cleared. If any write throws, the method
        // returns 1.
        if (result == 0) {
            try {
                val effectItemStr = GsonHelper.objectToJson(type)
                mSharedPreferences?.edit()?.putString("KEY_EFFECT_TYPE", effectItemStr)?.apply()
                SimpleMMKV.mmkv.putBoolean(
                    "key_has_set_large_model",
                    type.isLargeModeEffect()
                )
                SimpleMMKV.mmkv.putBoolean("key_has_set_recommend_effect_custom", false)
            } catch (e: Exception) {
                QLog.logWarn(TAG, "setSongEffectType", e)
                return 1
            }
        }

        return result
    }

    /**
     * 尝试开启杜比音质
     *
     * @param callback 开启结果回调
     */
    @Throws(NoImplFoundException::class)
    override fun tryToOpenDolbyQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        QLog.logDebug(TAG, "tryToOpenDolbyQuality")
        // When handleTryOpen returns true the request counts as handled, and the quality manager
        // is not called.
        if (handleTryOpen(songInfo, 12, callback)) {
            return
        }
        SuperQualityManager.trySuperQuality(
            12,
            callback
        )
    }

    /**
     * 尝试开启臻品音质
     *
     * @param callback 开启结果回调
     */
    @Throws(NoImplFoundException::class)
    override fun tryToOpenExcellentQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        QLog.logDebug(TAG, "tryToOpenExcellentQuality")
        if (handleTryOpen(songInfo, 14, callback)) {
            return
        }
        ExcellentQualityManager.tryExcellentQuality(callback)
    }

    /**
     * 尝试开启 Galaxy 音质
     *
     * @param callback 开启结果回调
     */
    @Throws(NoImplFoundException::class)
    override fun tryToOpenGalaxyQuality(songInfo: SongInfo?, callback: PlayCallback?) {
        QLog.logDebug(TAG, "tryToOpenGalaxyQuality")
        if (handleTryOpen(songInfo, 15, callback)) {
            return
        }
        GalaxyAlgorithmQualityManager.tryGalaxyQuality(callback)
    }

    /**
     * 返回是否支持dolby解码
     */
    override fun supportDolbyDecoder(): Boolean {
        // useAc4DolbyFormat is false unless changed, so the EAC3 check is the one used by default.
        val support = if (useAc4DolbyFormat) {
            DolbyUtil.isDolbySupported()
        } else {
            DolbyUtil.isDolbyEac3Supported()
        }
        QLog.logError(TAG, "supportDolbyDecoder:support $support")
        return support
    }

    /**
     * 返回是否支持dtsc解码
     */
    override fun supportDtscDecoder(): Boolean {
        return DTSUtil.isDtscSupported
    }

    /**
     * 返回是否支持dtsx解码
     */
    override fun supportDtsxDecoder(): Boolean {
        return DTSUtil.isDtsxSupported
    }

    override fun unRegisterAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        visualizerDelegate.unRegisterAudioVisualizerFeature(visualizerStrategy)
    }

    /**
     * 取消注册播放回调
     */
    override fun unregisterEventListener(listener: IMediaEventListener) {
        QLog.logError(TAG, "unregisterEventListener")
        // The list's own monitor guards it. Removing a listener that is not present leaves the
        // list unchanged.
        synchronized(mMediaEventListenerList) {
            if (mMediaEventListenerList.contains(listener)) {
                mMediaEventListenerList.remove(listener)
            }
        }
    }

    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        // Under IPC this is a no-op. Removal holds the set's monitor because a plain mutable set
        // has no locking of its own.
        if (IPCSdkManager.isUseIpc()) return
        QLog.logError("PlayerManagerImpl", "unregisterProgressChangedListener")
        synchronized(mProgressChangeListenerSet) {
            mProgressChangeListenerSet.remove(progressChangeListener)
        }
    }

    override fun updateCustomMetaDataValue(customMetaDataMap: MutableMap<String, String>) {
        customMetaDataMap.forEach { entry ->
            MLog.info("PlayerManagerImpl", "notifyCustomMetaDataValueChange key = ${entry.key}, value = ${entry.value}")
        }

        RemoteControlManager.instance.updateCustomMetaData(getCurrentSongInfo(),
            mainSpecialNeedInterface?.getMetaDataInterface(), customMetaDataMap)
    }

    @Throws(NoImplFoundException::class)
    override fun updateMusicPlayEvent(event: Int, data: Any?) {
        when (event) {
            // play state change
            200 -> {
                val audioState = data as Int
                QLogEx.PlayControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_STATE_CHANGE audio state = $audioState")
                // Focus recording and play list upload run before listeners are notified of the
                // new state.
                recordPlayFocusIfNeed(audioState, getCurPlayPos())
                uploadPlayListIfNeed(audioState)
                fireEvent("API_EVENT_PLAY_STATE_CHANGED", Bundle().apply {
                    putInt("playState", audioState)
                }, event)
                if (audioState == 2) {
                    QualityManage.setCurrentPlayQuality()
                }
            }

            // audio focus change
            600 -> {
                val focusChanged = data as Int
                QLog.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_AUDIO_FOCUS_CHANGED focusChanged = $focusChanged")
                fireEvent("API_EVENT_FOCUS_CHANGE", Bundle().apply {
                    putInt("focusChange", focusChanged)
                }, event)
            }

            // play list change
            201 -> {
                val playList = MusicPlayerHelper.getInstance().playListSongs
                // A null play list is reported as size 0.
                val playListSize = playList?.size ?: 0
                val playListType = MusicPlayerHelper.getInstance().playListType
                val playListId = MusicPlayerHelper.getInstance().playListId
                QLogEx.PlayControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_LIST_CHANGE " + "size = $playListSize, playListType = $playListType, playListTypeId = $playListId")
                fireEvent("API_EVENT_PLAY_LIST_CHANGED", Bundle().apply {
                    putInt("playListSize", playListSize)
                    putInt("playListType", playListType)
                    putLong("playListTypeId", playListId)
                }, event)
            }

            // play song change
            202 -> {
                val newSong = MusicPlayerHelper.getInstance().playSongInfo
                QLogEx.PlayControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_SONG_CHANGE newSong = ${newSong?.songName}")

                // Song change handling and quality adjustment need a song, but the event below
                // still fires with a null "playSong" when there is none.
                newSong?.let {
                    onPlaySongChange(newSong)
                    // The automatic quality adjustment is skipped while vocal accompany or voyage
                    // is enabled.
                    if (!Global.vocalAccompanyApi.isVocalAccompanyEnabled() && !Global.voyageFunctionApi.isEnabled()) {
                        AudioConfig.adjustCurrentQuality(newSong)
                    }
                    val qualityManagerInstance = QualityManage
                    // When a preferred quality is set and differs from the one playing, the
                    // current play quality is applied again.
                    if (qualityManagerInstance.getPreferSongQuality() != null && qualityManagerInstance.getPreferSongQuality() != qualityManagerInstance.getCurrentPlayQuality()) {
                        MLog.debug("PlayerManagerImpl","[updateMusicPlayEvent], EVENT_PLAY_SONG_CHANGE notifyCurrentSongChangeQuality")
                        QualityManage.setCurrentPlayQuality()
                    }
                }

                // A failing login check counts as logged out, which skips the song info refresh
                // below.
                val isLogin = try {
                    Global.loginModuleApi.isLoggedIn()
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "updateMusicPlayEvent")
                    false
                }
                if (newSong != null && isLogin && !newSong.isSpecialSong() && QQMusicConfigNew.isSdkOnly()) {
                    val songVersion = newSong.songVersion
                    // Songs whose version is 7 are refreshed together with their album id. A null
                    // or any other version uses the plain refresh.
                    if (songVersion == null || songVersion != 7) {
                        Global.openApiModule.reportRecentPlay(newSong.songId.toString(), 2, null)
                    } else {
                        val song = newSong
                        Global.openApiModule.reportRecentPlayLongAudio(song.songId.toString(), song.albumId.toString(), null)
                    }
                }

                fireEvent("API_EVENT_PLAY_SONG_CHANGED", Bundle().apply {
                    putParcelable("playSong", newSong)
                }, event)
            }

            // play mode change
            203 -> {
                val mode = MusicPlayerHelper.getInstance().playMode
                QLogEx.PlayControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent] :EVENT_PLAY_MODE_CHANGE, mode: $mode")
                fireEvent("API_EVENT_PLAY_MODE_CHANGED", Bundle().apply {
                    putInt("playMode", mode)
                }, event)
            }

            // service state change
            500 -> {
                val connected = data as Boolean
                QLog.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_SERVICE_STATE_CHANGED " + "connected = $connected")
                fireEvent("API_EVENT_PLAY_SERVICE_STATE_CHANGED",
                    Bundle().apply { putBoolean("serviceConnected", connected) }, event)
                // Both quality managers learn of the connection change after listeners have been
                // notified.
                GalaxyAlgorithmQualityManager.handleServiceConnect(connected)
                ExcellentQualityManager.handleServiceConnect(connected)
            }

            // seek change
            206 -> {
                // A seek event may arrive without a position; in that case the exact current time
                // is read from the player instead. An Int payload is widened to Long, so the
                // bundle always carries a Long under "seek".
                val currPos = (data as? Int)?.toLong() ?: MusicPlayerHelper.getInstance().currTimeExact
                QLogEx.PlayControl.logDebug("PlayerManagerImpl", "EVENT_SEEK_CHANGE currPos = $currPos")
                fireEvent("API_EVENT_SEEK_CHANGED", Bundle().apply { putLong("seek", currPos) }, event)
                uploadPlayListIfNeed(getPlayState())
            }

            // song play error
            209 -> {
                // The payload must be a Message whose obj is an Int; anything else throws
                // ClassCastException. arg1 carries the sub code.
                val messageObject = data as Message
                val code = messageObject.obj as Int
                val subCode = messageObject.arg1
                // A code of 0 is dropped entirely: no restore and no event.
                if (code != 0) {
                    // The play list is restored before the error is offered to the player module,
                    // so this runs even when that module handles the error itself.
                    restorePlayListIfNeed(code, subCode)
                    // The error event reaches listeners only when handleError returns false.
                    if (!Global.playerModuleApi.dispatchInnerEvent(code, subCode)) {
                        QLogEx.PlayControl.logInfo("PlayerManagerImpl",
                            "[updateMusicPlayEvent], fireEvent ERROR, event: $event, code: $code, subcode: $subCode")
                        fireEvent("API_EVENT_SONG_PLAY_ERROR", Bundle().apply {
                            putInt("code", code)
                            putInt("subcode", subCode)
                        }, event)
                    }
                }
            }

            // play start
            501 -> {
                fireEvent("API_EVENT_PLAY_START", null, event)
            }

            // mv play error
            214 -> {
                val code = data as Int
                QLog.logError("PlayerManagerImpl", "code $code")
                fireEvent("API_EVENT_MV_PLAY_ERROR", Bundle().apply {
                    putInt("code", code)
                }, event)
            }

            // mv definition change
            215 -> {
                // The payload must be a Bundle; it is forwarded unchanged.
                fireEvent("API_EVENT_PLAY_MV_DEFINITION_CHANGED", data as Bundle, event)
            }

            // mv size change
            216 -> {
                fireEvent("API_EVENT_PLAY_MV_SIZE_CHANGED", data as Bundle, event)
            }

            // live status change
            217 -> {
                fireEvent("API_EVENT_LIVE_STATUS_CHANGED", data as Bundle, event)
            }

            // play speed change
            218 -> {
                // If obj is not a Float, the speed is reported as 1f. The payload must still be a
                // Message, since it is cast again to read arg1 as the play time.
                val playSpeed = (data as Message).obj as? Float ?: 1f
                fireEvent("API_EVENT_PLAY_SPEED_CHANGED", Bundle().apply {
                    putFloat("playSpeed", playSpeed)
                    putInt("playTime", (data as Message).arg1)
                }, event)
                uploadPlayListIfNeed(getPlayState())
            }
        }
    }

    override fun updateP2PConfig(configStr: String) {
        P2PConfig.update(configStr)
    }

    override fun updatePlayEvent(event: String, extra: Bundle?) {
        QLog.logError("PlayerManagerImpl", "[updateMusicPlayEvent], $event data = $extra")
        // Events named by string carry event code 0.
        fireEvent(event, extra, 0)
    }

    override fun updatePlayList(songList: List<SongInfo>): Int {
        // Under IPC this returns -1 without touching the list. It also returns -1 when not logged
        // in. If the login check throws, the list is still replaced.
        if (IPCSdkManager.isUseIpc()) return -1
       QLogEx.PlayControl.logError("PlayerManagerImpl",
            "updatePlayList with songList size = ${songList.size}")
        try {
            if (!Global.loginModuleApi.isLoggedIn()) {
                QLog.logInfo("PlayerManagerImpl", "[updatePlayList] no login")
                return -1
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "updatePlayList")
        }
        // The caller's list is copied into a new ArrayList. autoPlay is false, so the list is
        // replaced without starting playback.
        return playSongs(
            PlayParam(
                songList = ArrayList(songList),
                startPos = -1,
                playMode = QQPlayerPreferencesNew.getPlayMode(103),
                from = 110,
                startPlay = false,
            ),
        )
    }

    override fun useAc4DolbyFormat(flag: Boolean) {
        // The flag is marked as checked even when the value is unchanged.
        hasCheckDolbyFormat = true
        if (flag != useAc4DolbyFormat) {
            QLog.logDebug("PlayerManagerImpl", "useAc4DolbyFormat:flag$flag")
            useAc4DolbyFormat = flag
            // The choice is persisted only when preferences exist; apply() writes asynchronously.
            // The support check is refreshed afterwards with the new value already in place.
            mSharedPreferences?.edit()?.putInt(
                "dolby_type",
                if (flag) DOLBY_TYPE_AC4 else DOLBY_TYPE_AC3_JOC
            )?.apply()
            refreshDolbySupportCheck(false)
        } else {
            QLog.logError("PlayerManagerImpl", "useAc4DolbyFormat same:flag$flag")
        }
    }

    override fun useGalaxySoundEffect(flag: Boolean, type: String) {
        // The type is marked as checked on every call. The song type, hardware info and app id are
        // written on every call, whether or not they changed.
        hasCheckGlaxyType = true
        GalaxyAlgorithmQualityManager.refreshGalaxySongType(flag)
        MMKVSP.putString("SONG_INFO_GALAXY_TYPE", type)
        MMKVSP.putString("CAR_TYPE", Global.deviceConfigInfo.hardwareInfo)
        MMKVSP.putString("OPI_APP_ID", Global.opiAppId)
    }
}
