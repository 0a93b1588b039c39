/*
 * Resolves a playable online URL for a song in a job started through AppScope.launchIO, and
 * reports the outcome to one registered listener. startSongQuery cancels the previous job of the
 * same kind, preload or play, and runs startTask. startTask takes song info from the cache or a
 * server query and merges it into the song. It may refresh the play list and the free-play state,
 * then picks the URL through getOnlineMusicInfoWithIntercept. A matched song goes to
 * onSongMatched; otherwise an error code is derived and sent to onUrlResult, so setListener must
 * be called before any query for results to arrive.
 */
package com.tencent.qqmusic.qplayer.core.player.songurlquery

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.mergeSongInfo
import com.tencent.qqmusic.openapisdk.core.exception.SdkServerException
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongQuality
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.OnlineMusicInfo
import com.tencent.qqmusic.qplayer.core.player.SongInfoQueryKt
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

object SongQueryManager {

    private const val TAG = "SongQueryManager"

    /**
     * The single receiver of results; while it is null, startTask still runs its query but only
     * logs, and the result is dropped.
     */
    private var listener: SongQueryListener? = null

    private val mutex = Mutex()

    /**
     * Holds the last play query so that a new play request cancels it; preloads use preloadJob, so
     * a preload and a play request never cancel each other.
     */
    private var queryJob: Job? = null

    private var preloadJob: Job? = null

    /**
     * Returns true only when accompaniment mode is on, no disable is pending and the song has an
     * accompaniment link. A pending disable is used up here: both flags are cleared, so later
     * calls return false at the first check.
     */
    private fun canReturnVocalAccompanyUrl(songInfo: SongInfo): Boolean {
        if (!PlayerVocalAccompanyAdjustImpl.instance.isVocalAccompanyOpened()) return false
        if (PlayerVocalAccompanyAdjustImpl.instance.isPendingDisable()) {
            QLog.logDebug(TAG, "canReturnVocalAccompanyUrl isPendingDisable")
            PlayerVocalAccompanyAdjustImpl.instance.setVocalAccompanyStatus(false)
            PlayerVocalAccompanyAdjustImpl.instance.setPendingDisable(false)
            return false
        }
        val hasLinkVocalAccompany = songInfo.hasLinkVocalAccompany()
        QLog.logDebug(
            TAG,
            "canReturnVocalAccompanyUrl hasLinkVocalAccompany = $hasLinkVocalAccompany"
        )
        return hasLinkVocalAccompany
    }

    private fun getOnlineMusicInfoWithIntercept(
        songInfo: SongInfo,
        bitRate: Int
    ): OnlineMusicInfo {
        val canReturnVocalAccompanyUrl = canReturnVocalAccompanyUrl(songInfo)
        QLog.logDebug(
            TAG,
            "getOnlineMusicInfoWithIntercept songName = ${songInfo.songName}" +
                    ", songId = ${songInfo.songId}" +
                    ", bitRate:$bitRate" +
                    " canReturnVocalAccompanyUrl = $canReturnVocalAccompanyUrl"
        )
        // In accompaniment mode the requested bitRate is ignored, and the song's accompaniment URL
        // and key are used with the fixed rate 640.
        return if (canReturnVocalAccompanyUrl) OnlineMusicInfo(
            songInfo.vocalAccompanyUrl,
            songInfo.songEKeyAccom,
            640
        )
        else AudioConfig.getOnlineMusicInfo(songInfo, bitRate, true)
    }

    //token过期错误码  140002
    private fun isTokenExpired(songInfo: SongInfo, errorCode: Int): Boolean {
        // For a song without a token this returns false, so that code falls through to the generic
        // mapping in startTask; with a token, an error code of 1140002 gives 1140002 - 1000000 =
        // 140002 and returns true.
        if (songInfo.songToken.isNullOrEmpty()) return false
        return (errorCode - 1000000) == 140002
    }

    //无结果错误码  -1
    private fun isNoResultError(errorCode: Int): Boolean {
        return (errorCode - 1000000) == -1
    }

    /**
     * The lists are compared in order, element by element. Two null lists match, but a null list
     * and an empty list do not, because their sizes compare as null against 0.
     */
    private fun isSameQualities(list1: List<SongQuality>?, list2: List<SongQuality>?): Boolean {
        if (list1?.size != list2?.size) {
            return false
        }
        if (list2.isNullOrEmpty()) {
            return true
        }
        list2.forEachIndexed { index, songQuality ->
            val other = list1?.getOrNull(index)
            if (other != null) {
                if (!songQuality.isSame(other)) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

    /**
     * A song counts as changed if trial or whole playability, either quality flag, or switchInfo
     * differs; a null old song against a loaded new one usually differs, because its values are
     * all null.
     */
    private fun isSongChanged(oldSong: SongInfo?, newSong: SongInfo?): Boolean {
        return !(oldSong?.canPlayTry() == newSong?.canPlayTry()
                && oldSong?.canPlayWhole() == newSong?.canPlayWhole()
                && oldSong?.hasQualityGalaxy() == newSong?.hasQualityGalaxy()
                && oldSong?.hasQualityExcellent() == newSong?.hasQualityExcellent()
                && oldSong?.action?.switchInfo == newSong?.action?.switchInfo)
    }

    /**
     * The play list is updated only when the query returned a song whose play-relevant fields
     * changed; playback is notified only if that song is the current one.
     */
    private fun refreshSong(oldSong: SongInfo?, newSong: SongInfo?) {
        // 如果提取到的对应的新歌曲不为空，判断切换位是否发生变化
        if (newSong == null || !isSongChanged(oldSong, newSong)) {
            return
        }
        MLog.warn(
            TAG, "[refreshSong] need update Song: ${newSong.songName} " +
                    "oldSwitch:${oldSong?.action?.switchInfo} oldMark:${oldSong?.songMark} " +
                    "newSwitch:${newSong.action?.switchInfo} newMark:${newSong.songMark} "
        )
        // 刷新当前列表
        val refreshSongList = listOf(newSong)
        // 1.更新全局缓存
        MusicPlayerHelper.getInstance().updateSongsInPlayList(refreshSongList, 0)
        // 如果正在刷新的是正在歌曲，通知状态
        // 2.更新播放
        if (MusicPlayerHelper.getInstance().curSongInfo?.songId == newSong.songId) {
            MusicPlayerHelper.getInstance().notifySongChanged()
        }
    }

    private fun startTask(
        songInfo: SongInfo,
        playUrl: String,
        bitRate: Int,
        isPreLoad: Boolean,
        refreshMeta: Boolean
    ) {
        MLog.info(
            TAG,
            "startTask songName = ${songInfo.songName}, isPreLoad = $isPreLoad"
        )
        var retCode = 0
        var querySongInfo: SongInfo? = null
        var hitCache = false
        try {
            // The cache is checked only for songs without a token, so tokenized songs always go to
            // the server.
            if (songInfo.songToken.isNullOrEmpty()) {
                querySongInfo = SongUrlManager.getCachedSongInfo(songInfo)
            }
            if (querySongInfo == null) {
                // The last argument is true for play requests and false for preloads.
                querySongInfo = SongInfoQueryKt.querySongInfo(songInfo, songInfo.songToken, isPreLoad.not())
            } else {
                hitCache = true
            }
            mergeSongInfo(querySongInfo, songInfo)
        } catch (e: SdkServerException) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/songurlquery/SongQueryManager",
                "startTask"
            )
            // Error mapping: an expired token gives 64; no result gives 0, which lets the fallback
            // below choose a code; server code 70 gives 62; any other code passes through
            // unchanged.
            if (isTokenExpired(songInfo, e.getErrCode())) {
                retCode = 64
            } else if (isNoResultError(e.getErrCode())) {
                retCode = 0
            } else {
                retCode = if (e.getErrCode() == 70) {
                    62
                } else {
                    e.getErrCode()
                }
            }
        } catch (e: Exception) {
            // Any other exception leaves retCode at 0, so the fallback below picks the code if no
            // song info was obtained.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/player/songurlquery/SongQueryManager",
                "startTask"
            )
            MLog.errorThrowable(TAG, "[startTask] exception.", e)
        }
        // Tokenized songs never update the play list, matching their skipped cache lookup.
        if (songInfo.songToken.isNullOrEmpty()) {
            refreshSong(songInfo, querySongInfo)
        }
        // Free-play state is updated only for play requests whose queried action has a scene,
        // never for preloads.
        if (!isPreLoad && querySongInfo?.action?.scene != null) {
            updateFreePlayStrategy(querySongInfo)
        }
        val onlineMusicInfo = if (querySongInfo != null) {
            // With refreshMeta, the local file path and download fields of the caller's song are
            // copied onto the queried song, so the merge result keeps them.
            if (refreshMeta) {
                querySongInfo.filePath = songInfo.filePath
                querySongInfo.downloadQuality = songInfo.downloadQuality
                querySongInfo.canDownloadGrade = songInfo.canDownloadGrade
            }
            getOnlineMusicInfoWithIntercept(querySongInfo, bitRate).apply {
                MLog.info(TAG, "onHandleUrl, blocking get hitCache:$hitCache  url = $this")
            }
        } else {
            // When the query failed, the URL is still built from the caller's song info, but only
            // the error path below reports it.
            getOnlineMusicInfoWithIntercept(songInfo, bitRate).apply {
                MLog.error(TAG, "onHandleUrl, blocking get null, onlineMusicInfo: $this")
            }
        }
        if (listener != null) {
            if (querySongInfo != null) {
                listener?.onSongMatched(querySongInfo, onlineMusicInfo)
            } else {
                if (retCode == 0) {
                    // Fallback order: a song that cannot play gives 12; otherwise no network gives
                    // 5; otherwise 62.
                    retCode = if (!songInfo.canPlay()) {
                        12
                    } else if (!ApnManager.isConnected()) {
                        5
                    } else {
                        62
                    }
                }
                MLog.error(TAG, "url is null ${songInfo.songName}, err:$retCode")
                listener?.onUrlResult(songInfo, playUrl, bitRate, retCode, isPreLoad)
            }
        } else {
            MLog.error(TAG, "mListener == null")
        }
    }

    /**
     * Strategy comes from the first matching strategyMask bit: bit 1 gives 0, bit 8 gives 3, bit
     * 0x20 gives 5. For example, mask 0x28 gives 3, because bit 8 is checked before 0x20. A null
     * or non-positive scene, a null mask or no matching bit sends 0 and 0, which clears the
     * free-play state.
     */
    fun updateFreePlayStrategy(querySong: SongInfo) {
        val action = querySong.action
        val scene = action?.scene
        val mask = action?.strategyMask

        // 根据 strategyMask 确定免费策略
        val strategy: Int? = if (scene != null && scene > 0 && mask != null) {
            when {
                (mask.toInt() and 1) != 0 -> 0
                (mask.toInt() and 8) != 0 -> 3
                (mask.toInt() and 0x20) != 0 -> 5
                else -> null
            }
        } else null

        if (strategy != null) {
            // 通知 updatePlayEvent 有免费策略
            Global.playerModuleApi.updatePlayEvent(
                "API_EVENT_PLAY_LIMIT_FREE",
                Bundle().apply {
                    putInt("freeScene", scene ?: 0)
                    putInt("freeStrategy", strategy)
                }
            )
            MLog.info(TAG, "updatePlayEvent API_EVENT_PLAY_LIMIT_FREE scene:$scene strategy:$strategy")
        } else {
            // 通知 updatePlayEvent 取消免费策略
            Global.playerModuleApi.updatePlayEvent(
                "API_EVENT_PLAY_LIMIT_FREE",
                Bundle().apply {
                    putInt("freeScene", 0)
                    putInt("freeStrategy", 0)
                }
            )
        }
    }

    /**
     * Reports an error straight to the listener without a query, and always as a non-preload
     * result.
     */
    fun notifyError(
        song: SongInfo,
        playUrl: String?,
        bitRate: Int,
        errorCode: Int
    ) {
        listener?.onUrlResult(
            song,
            playUrl,
            bitRate,
            errorCode,
            false
        )
    }

    fun setListener(listener: SongQueryListener?) {
        this.listener = listener
    }

    /**
     * A null playUrl becomes an empty string; autoFillPath is passed to startTask as refreshMeta.
     */
    fun startSongQuery(
        song: SongInfo,
        playUrl: String?,
        bitRate: Int,
        isPreLoad: Boolean,
        autoFillPath: Boolean = false
    ) {
        if (isPreLoad) {
            preloadJob?.cancel()
            preloadJob = AppScope.launchIO {
                startTask(song, playUrl ?: "", bitRate, true, autoFillPath)
            }
        } else {
            MLog.info(TAG, "startSongQuery songName = ${song.songName}")
            queryJob?.cancel()
            queryJob = AppScope.launchIO {
                startTask(song, playUrl ?: "", bitRate, false, autoFillPath)
            }
        }
    }

    fun releaseListener() {
        listener = null
    }
}
