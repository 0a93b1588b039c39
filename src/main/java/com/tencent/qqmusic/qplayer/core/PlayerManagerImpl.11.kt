package com.tencent.qqmusic.qplayer.core

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Message
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.isSpecialSong
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.p2p.P2PConfig
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP

@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface, IProgressChangeListener {


    override fun unregisterProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        // Under IPC this is a no-op. Removal holds the set's monitor because a plain mutable set
        // has no locking of its own.
        if (IPCSdkManager.isUseIpc) return
        QLog.logError("PlayerManagerImpl", "unregisterProgressChangedListener")
        synchronized(mProgressChangeListenerSet) {
            mProgressChangeListenerSet.remove(progressChangeListener)
        }
    }

    override fun updateCustomMetaDataValue(customMetaDataMap: Map<String, String>) {
        customMetaDataMap.forEach { entry ->
            MLog.info("PlayerManagerImpl", "notifyCustomMetaDataValueChange key = ${entry.key}, value = ${entry.value}")
        }

        RemoteControlManager.instance.updateCustomMetaData(currentSongInfo,
            mainSpecialNeedInterface?.metaDataInterface, customMetaDataMap)
    }

    @Throws(NoImplFoundException::class)
    override fun updateMusicPlayEvent(event: Int, data: Any?) {
        when (event) {
            // play state change
            200 -> {
                val audioState = data as Int
                QLogEx.playControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_STATE_CHANGE audio state = $audioState")
                // Focus recording and play list upload run before listeners are notified of the
                // new state.
                recordPlayFocusIfNeed(audioState, curPlayPos)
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
                val playList = MusicPlayerHelper.instance.playListSongs
                // A null play list is reported as size 0.
                val playListSize = playList?.size ?: 0
                val playListType = MusicPlayerHelper.instance.playListType
                val playListId = MusicPlayerHelper.instance.playListId
                QLogEx.playControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_LIST_CHANGE " + "size = $playListSize, playListType = $playListType, playListTypeId = $playListId")
                fireEvent("API_EVENT_PLAY_LIST_CHANGED", Bundle().apply {
                    putInt("playListSize", playListSize)
                    putInt("playListType", playListType)
                    putLong("playListTypeId", playListId)
                }, event)
            }

            // play song change
            202 -> {
                val newSong = MusicPlayerHelper.instance.playSongInfo
                QLogEx.playControl.logError("PlayerManagerImpl",
                    "[updateMusicPlayEvent], EVENT_PLAY_SONG_CHANGE newSong = ${newSong?.songName}")

                // Song change handling and quality adjustment need a song, but the event below
                // still fires with a null "playSong" when there is none.
                newSong?.let {
                    onPlaySongChange(newSong)
                    // The automatic quality adjustment is skipped while vocal accompany or voyage
                    // is enabled.
                    if (!Global.vocalAccompanyApi.isEnabled() && !Global.voyageFunctionApi.isVoyageEnabled) {
                        AudioConfig.adjustCurrentQuality(newSong)
                    }
                    val qualityManagerInstance = QualityManage
                    // When a preferred quality is set and differs from the one playing, the
                    // current play quality is applied again.
                    if (qualityManagerInstance.preferSongQuality2 != null && qualityManagerInstance.preferSongQuality2 != qualityManagerInstance.currentPlayQuality) {
                        MLog.debug("PlayerManagerImpl","[updateMusicPlayEvent], EVENT_PLAY_SONG_CHANGE notifyCurrentSongChangeQuality")
                        QualityManage.setCurrentPlayQuality()
                    }
                }

                // A failing login check counts as logged out, which skips the song info refresh
                // below.
                val isLogin = try {
                    Global.loginModuleApi.isLogin
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "updateMusicPlayEvent")
                    false
                }
                if (newSong != null && isLogin && !newSong.isSpecialSong() && QQMusicConfigNew.isSdkOnly) {
                    val songVersion = newSong.songVersion
                    // Songs whose version is 7 are refreshed together with their album id. A null
                    // or any other version uses the plain refresh.
                    if (songVersion == null || songVersion != 7) {
                        Global.openApiModule.refreshSongInfo(newSong.songId.toString(), 2, null)
                    } else {
                        val song = newSong
                        Global.openApiModule.refreshSongInfoWithAlbum(song.songId.toString(), song.albumId.toString(), null)
                    }
                }

                fireEvent("API_EVENT_PLAY_SONG_CHANGED", Bundle().apply {
                    putParcelable("playSong", newSong)
                }, event)
            }

            // play mode change
            203 -> {
                val mode = MusicPlayerHelper.instance.playMode
                QLogEx.playControl.logError("PlayerManagerImpl",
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
                val currPos = (data as? Int)?.toLong() ?: MusicPlayerHelper.instance.currTimeExact
                QLogEx.playControl.logDebug("PlayerManagerImpl", "EVENT_SEEK_CHANGE currPos = $currPos")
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
                    if (!Global.playerModuleApi.handleError(code, subCode)) {
                        QLogEx.playControl.logInfo("PlayerManagerImpl",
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
        if (IPCSdkManager.isUseIpc) return -1
       QLogEx.playControl.logError("PlayerManagerImpl",
            "updatePlayList with songList size = ${songList.size}")
        try {
            if (!Global.loginModuleApi.isLogin) {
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
                basicSongList = ArrayList(songList),
                startIndex = -1,
                mode = QQPlayerPreferencesNew.getPlayMode(103),
                from = 110,
                autoPlay = false,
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

    companion object {

        private val DOLBY_TYPE_AC4 = 0

        private val DOLBY_TYPE_AC3_JOC = 0

        /**
         * Held in the companion, so this value is shared by every instance.
         */
        var useAc4DolbyFormat: Boolean = false

        var enableReplayGain: Boolean = false
        
        var enableCallState: Boolean = false

        var enableBluetooth: Boolean = false

        var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null
        private var hasCheckDolbyFormat: Boolean = false

        private var hasCheckGlaxyType: Boolean = false

    }

    private var mSharedPreferences: SharedPreferences? = null

    /**
     * Guarded by synchronized on the set itself.
     */
    private val mProgressChangeListenerSet = mutableSetOf<IProgressChangeListener>()


}
