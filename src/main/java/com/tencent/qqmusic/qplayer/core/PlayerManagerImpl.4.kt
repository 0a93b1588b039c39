package com.tencent.qqmusic.qplayer.core

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.tencent.qqmusic.business.userdata.UserDataMaxConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IOrderSongService
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.supersound.DefaultPermissionCheckApiImpl
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi,
    MusicEventHandleInterface, IProgressChangeListener {

    companion object {
        private const val TAG = "PlayerManagerImpl"

        private const val EQ_CUSTOM = 14
        private const val EQ_GALAXY = 15

        private var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null
    }

    private var mSharedPreferences: SharedPreferences? = null

    private val internalEvent = InternalEvent()

    private fun onPlaySongChange(newSong: SongInfo) {
        (HologramManager.getServiceList() as Iterable<*>)
            .filterIsInstance<IOrderSongService>()
            .firstOrNull()
            ?.onPlaySongChange(newSong)
    }

    /**
     * Only state 4 stores the position, so the restored focus is the index from the last time that
     * state was reported.
     */
    private fun recordPlayFocusIfNeed(state: Int = 4, pos: Int = 0) {
        if (state == 4) {
            QLog.logDebug(TAG, "recordPlayFocusIfNeed pos = $pos")
            mSharedPreferences?.edit()?.putInt("playFocus", pos)?.apply()
        }
    }

    private fun refreshDolbySupportCheck(forceRefresh: Boolean) {
        // Does nothing when no permission check API is registered.
        AppScope.launchIO {
            Global.permissionCheckApi?.apply {
                checkDolbySupport(forceRefresh)
            }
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
        val logger = QLogEx.playControlInstance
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
        MLog.info(TAG, "getCurSoundEffect:${parsedConfig?.getName()}")
        var config = parsedConfig ?: return null

        if (config.isCustomEffect()) {
            MLog.info(
                TAG,
                "customSoundEffects:${CommonConfigManager.getCommonConfig()?.getCustomSoundEffects()?.getOrNull(0)}, item=$config"
            )
            // A custom effect is replaced by the server entry with the same md5; if the server
            // list lacks it, or no common config is loaded, no effect is returned.
            val savedConfig = config
            config = CommonConfigManager.getCommonConfig()?.getCustomSoundEffects()
                ?.find { it.getMd5() == savedConfig.getMd5() } ?: run {
                MLog.info(TAG, "server have no same effect")
                return null
            }
        }

        // Effects with a vip flag above 0 are returned only when the permission check gives 0.
        return if (config.getVipFlag() > 0) {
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
        QLogEx.playControlInstance.logDebug(TAG, "[clearPlayList]")
        PlayerCommandDispatcher.submitCommand("clearPlayList") {
            CommandHelper.clearPlaylist()
        }
    }

    override fun deleteSong(songInfo: SongInfo?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        songInfo?.let {
            QLogEx.playControlInstance.logError(
                TAG,
                "deleteSong songName = ${it.getSongName()}, canPlay = ${it.canPlay()}, songId = ${it.getSongId()}"
            )
            // A single song goes through the list path, so both share the IPC check and the
            // command queue.
            deleteSongList(arrayListOf(it))
        } ?: QLogEx.playControlInstance.logError(TAG, "deleteSong songInfo is null")
    }

    override fun deleteSongList(list: List<SongInfo>) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        val songList = ArrayList(list)
        QLogEx.playControlInstance.logDebug(TAG, "[deleteSongList] songSize is ${list.size}")
        // An empty list submits no command.
        if (songList.isEmpty()) {
            return
        }
        PlayerCommandDispatcher.submitCommand("deleteSongList") {
            CommandHelper.deleteSongList(list)
        }
    }

    override fun destroy() {
        QLog.logError(TAG, "destroy")
        // The event listener is removed before the managers and player are released.
        // mainSpecialNeedInterface lives in the companion, so clearing it affects every instance.
        unregisterEventListener(internalEvent)
        mainSpecialNeedInterface = null
        SuperQualityManager.release()
        TryBlockVoiceManager.release()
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
        return UserDataMaxConfig.instance.batchFavSongNum
    }

    override fun getAccessByQuality(info: SongInfo, quality: Int): PayAccessInfo? {
        // A missing playAccess is only logged; null is still passed on to SongQualityManager.
        if (info.getAction()?.playAccess == null) {
            QLog.logInfo(TAG, "[getAccessByQuality] playAccess is null: $info")
        }

        return SongQualityManager.getAccessOf(info.getAction()?.playAccess, quality)
    }

    /**
     * False with no vip info, for super vips and for a null song; otherwise the vip must be able
     * to try the profit type mapped from the quality.
     */
    override fun canTryOpenQuality(songInfo: SongInfo?, quality: Int): Boolean {
        val vipInfo = Global.getAccountApi().getVipInfo()
        val ret = if (vipInfo == null || vipInfo.isSuperVip() || songInfo == null) {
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
                            if(songInfo.isGalaxyEffectType()){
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
                            if(songInfo.isGalaxyEffectType()){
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
            "canTryOpenQuality:${songInfo?.getSongName()} ret:$ret superVip:${vipInfo?.isSuperVip()}"
        )
        return ret
    }

    override fun enableMonitor(enable: Boolean) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        // While the service is not connected the request is only logged and not kept for later.
        if (QQMusicServiceHelper.isServiceConnected()) {
            QLog.logError(TAG, "enableMonitor:$enable")
            QQMusicServiceHelper.service.enableMonitor(enable)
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
            MusicPlayerHelper.getInstance().cancelNotification()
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
        MusicPlayerHelper.getInstance().setPlayStuckTraceEnable(enable)
    }

}
