package com.tencent.qqmusic.qplayer.core

import android.os.Bundle
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPC
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.insight.IPlayErrorCodeLogic
import com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.impl.PlayerVisualizerImpl
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.sdkmethodmonitor.annotation.Return

@Keep
class PlayerManagerImpl(
    private val api: PlayerVisualizerApi = PlayerVisualizerImpl()
) : PlayerApi, PlayerApiInner, PlayerVisualizerApi by api, MusicEventHandleInterface, IProgressChangeListener {

    companion object {
        private const val TAG = "PlayerManagerImpl"
        private lateinit var needExportEvents: Set<String>
        private lateinit var needExportPlayState: Set<Int>
    }

    private lateinit var mMediaEventListenerList: MutableList<IMediaEventListener>
    private var playProgressCallback: PlayProgressCallback? = null

    internal val ipcPlayerImpl: IQPlayIPC by lazy {
        // The service is looked up on first access, not at construction.
        IQPlayIPC.INSTANCE.getService()
    }

    private lateinit var internalEvent: InternalEvent

    @Return(logic = IPlayReturnCodeAnalyzeLogic::class)
    override fun seek(position: Int, needFade: Boolean, from: Int): Long {
        QLogEx.playControl.logError(TAG, "seek position: $position, needFade: $needFade")
        // Under IPC the seek is not performed and the fixed code 230 is returned.
        if (IPCSdkManager.isUseIpc) {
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
                val tryBeginSec = it.getTryBegin() ?: 0
                val tryEndSec = it.getTryEnd() ?: Int.MAX_VALUE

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
        QLogEx.playControl.logError(TAG, "setPlayList enter size：${songList.size}, index = $index")
        return playSongs(
            PlayParam(
                playSongList = ArrayList(songList),
                playPosition = index,
                playMode = QQPlayerPreferencesNew.getPlayMode(103),
                autoPlay = false
            )
        )
    }

    override fun addToNext(songList: List<SongInfo>, autoPlay: Boolean) {
        if (IPCSdkManager.isUseIpc) {
            return
        }

        if (songList.isEmpty()) {
            QLogEx.playControl.logError(TAG, "addToNext songList is empty")
            return
        }

        QLogEx.playControl.logError(TAG, "addToNext songSize = ${songList.size}, autoPlay = $autoPlay")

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
        if (IPCSdkManager.isUseIpc) {
            return
        }

        QLogEx.playControl.logError(TAG, "updatePlayingSongList with songList size = ${songList.size}")

        // When the login state cannot be read, the list is still updated. Only a confirmed
        // logged-out state skips it.
        try {
            if (!Global.getLoginModuleApi().isLogin()) {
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
                playSongList = songList,
                playPosition = pos,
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
            return !Global.getLoginModuleApi().isLogin()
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
                song.getTryEnd()?.toLong() ?: 0L
            } else {
                totalTime
            }
            cb.onProgressChanged(curTime, totalTime, endTime)
        }
    }

}
