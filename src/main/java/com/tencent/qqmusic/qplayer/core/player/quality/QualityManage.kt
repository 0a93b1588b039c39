/*
 * Decides which audio quality codes a song may play, maps a quality to the song's media id, and
 * keeps the current and preferred quality in two process-wide fields whose changes are broadcast
 * through updatePlayEvent. getPlayableQualities and needsDownloadForQuality go through isPlayable,
 * which turns a bitrate into a quality code with AudioConfig, can filter it by the preference in
 * checkQualityAllowed, then asks SongQualityManager whether the song can play it.
 * getPossibleSongQuality picks a starting quality from the preference and the open sound-effect
 * managers. setCurrentPlaySongQuality sets those managers to match the chosen quality, then stores
 * it and asks MusicPlayerHelper to resume at a pending seek. The restore methods write the fields
 * without sending events.
 */
package com.tencent.qqmusic.qplayer.core.player.quality

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.isWanos
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController
import com.tencent.qqmusicsdk.protocol.SongInfomation

object QualityManage {
    /**
     * Null until set or restored; setCurrentPlayQuality writes and broadcasts only a non-null
     * value that differs from this one.
     */
    private var currentPlayQuality: Int? = null
    /**
     * When null, readers fall back to Global.playerModuleApi.getPreferSongQuality(), so a value
     * set here overrides the module's preference.
     */
    private var preferSongQuality: Int? = null
    private const val TAG = "QualityManage"

    /**
     * Applies the preference filter only when the special-need interface exists and its config
     * reports play speed as disabled; a missing interface or config lets every quality through.
     * Example: with preference 13, qualities 4, 6 and 13 pass but 12 and 14 fail.
     */
    private fun checkQualityAllowed(quality: Int, songInfo: SongInfo): Boolean {
        val api = PlayerManagerImpl.getSpecialNeedInterface() ?: return true
        val playSpeedEnabled = api.getFunctionConfigParam()?.isPlaySpeedEnabled ?: true
        if (playSpeedEnabled) {
            return true
        }
        val preferQuality = preferSongQuality ?: Global.playerModuleApi.getPreferSongQuality()
        var res = true
        when (preferQuality) {
            // If the song has the preferred 12 or 15, only that exact code passes; otherwise
            // anything up to 15 passes.
            12, 15 -> {
                if (songInfo.hasQuality(preferQuality)) {
                    res = quality == preferQuality
                } else {
                    res = quality <= 15
                }
            }
            18, 19 -> {
                // && binds tighter than ||, so this reads quality == 18 or (quality <= 13 and not
                // 12); with preference 19, code 18 passes but 19 itself does not.
                res = quality == 18 || quality <= 13 && quality != 12
            }
            13 -> {
                res = quality <= 13 && quality != 12
            }
            else -> {
                // Any other preference is an upper bound, e.g. preference 6 admits 4, 5 and 6 and
                // rejects 13.
                res = quality <= preferQuality
            }
        }
        return res
    }

    /**
     * ignoreAllowed = true is what runs checkQualityAllowed; passing false skips the preference
     * filter and keeps only the per-song check.
     */
    private fun isPlayable(bitrate: Int, songInfo: SongInfo, ignoreAllowed: Boolean = true): Boolean {
        val quality = AudioConfig.toQualityType(bitrate, songInfo)
        if (ignoreAllowed && !checkQualityAllowed(quality, songInfo)) {
            return false
        }
        val preCheck = isSupportedQuality(quality, songInfo)
        // A bitrate that maps to code 15 is playable only if it equals songInfo.galaxyBitRate
        // exactly; other bitrates mapping to 15 are rejected.
        return if (preCheck && quality == 15) {
            bitrate == songInfo.galaxyBitRate
        } else {
            preCheck
        }
    }

    /**
     * One flag per input bitrate at the same index, with the preference filter applied; if the
     * SongInfomation cannot be converted, every entry stays false.
     */
    fun getPlayableQualities(songInfomation: SongInfomation?, allBitRate: IntArray): BooleanArray {
        val ret = BooleanArray(allBitRate.size)
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
        if (songInfo != null) {
            for (i in allBitRate.indices) {
                ret[i] = isPlayable(allBitRate[i], songInfo)
            }
        } else {
            MLog.i(TAG, "canPlayCacheQuality songIn find null:" + songInfomation?.name)
        }
        return ret
    }

    fun isSupportedQuality(quality: Int, songInfo: SongInfo): Boolean {
        return SongQualityManager.canPlayQuality(songInfo, quality)
    }

    fun getCurrentPlayQuality(): Int? {
        return currentPlayQuality
    }

    fun getMediaMidByQuality(songInfo: SongInfo?, quality: Int): String? {
        if (songInfo == null) {
            return null
        }
        // Uses the one-argument toQualityType, so the input is converted before matching; an
        // unlisted code or a null extraInfo gives null.
        val ret = when (AudioConfig.toQualityType(quality)) {
            4 -> {
                songInfo.extraInfo?.mediaMidStandard
            }
            5 -> {
                songInfo.extraInfo?.mediaMidHQ
            }
            6 -> {
                songInfo.extraInfo?.mediaMidSQ
            }
            15 -> {
                songInfo.extraInfo?.mediaMidGalaxy
            }
            23 -> {
                songInfo.extraInfo?.mediaMidDtsc
            }
            24 -> {
                songInfo.extraInfo?.mediaMidDtsx
            }
            13 -> {
                songInfo.extraInfo?.mediaMidHires
            }
            17 -> {
                songInfo.extraInfo?.mediaMidWanos
            }
            16 -> {
                songInfo.extraInfo?.mediaMidAccomany
            }
            20 -> {
                songInfo.extraInfo?.mediaMidVinyl
            }
            18 -> {
                songInfo.extraInfo?.mediaMidMaster
            }
            19 -> {
                songInfo.extraInfo?.mediaMidMasterSR
            }
            12 -> {
                songInfo.extraInfo?.mediaMidDolby
            }
            22 -> {
                songInfo.extraInfo?.mediaMidSQLite
            }
            else -> null
        }
        MLog.debug(TAG, "[getFileNameByQuality] song: " + songInfo.songName + " bitrate: " + quality + ", mediaMid: " + ret)
        return ret
    }

    /**
     * Precedence: a Wanos song always gets 17, then a song supporting 20 gets 20, then the
     * preference if the song can play it. Only after that is AudioConfig adjusted and the open
     * effects checked in order 14, 15, 19, then 25 when voyage is enabled and the song has a 25
     * url. The last resort is the code derived from AudioConfig's online music info.
     */
    fun getPossibleSongQuality(songInfo: SongInfo): Int {
        val curPreferQuality = preferSongQuality ?: Global.playerModuleApi.getPreferSongQuality()
        if (songInfo.isWanos()) {
            return 17
        }
        if (SongQualityManager.supportsQuality(songInfo, 20)) {
            return 20
        }
        if (SongQualityManager.canPlayQuality(songInfo, curPreferQuality)) {
            MLog.debug(TAG, "[getPossibleSongQuality] return curPreferQuality:$curPreferQuality")
            return curPreferQuality
        }
        AudioConfig.adjustCurrentQuality(songInfo)
        val realPlayQuality = when {
            ExcellentQualityManager.isExcellentQualityOpen() -> 14
            GalaxyAlgorithmQualityManager.isSoundEffectOpen() -> 15
            MasterSRManager.isOpenMasterSR(songInfo) -> 19
            Global.voyageFunctionApi.isEnabled() -> {
                val url = songInfo.getSongQuality(25)?.url
                // isNullOrEmpty() != true holds only for a non-empty url.
                if (url.isNullOrEmpty() != true) {
                    25
                } else {
                    // AudioConfig is reset before reading the online music info, both here and in
                    // the else branch below.
                    AudioConfig.reset()
                    AudioConfig.getOnlineMusicInfo(songInfo).rateValue.let {
                        AudioConfig.toQualityType(it, songInfo)
                    }
                }
            }
            else -> {
                AudioConfig.reset()
                AudioConfig.getOnlineMusicInfo(songInfo).rateValue.let {
                    AudioConfig.toQualityType(it, songInfo)
                }
            }
        }
        MLog.debug(TAG, "[getPossibleSongQuality] songInfo: ${songInfo.songName} curPreferQuality: $curPreferQuality realPlayQuality:$realPlayQuality")
        return realPlayQuality
    }

    fun getPreferSongQuality(): Int? {
        return preferSongQuality
    }

    // Always falls back to standard quality (4)
    fun getFallbackQuality(quality: Int): Int {
        return 4
    }

    /**
     * Codes without a hint give "", and for 19 and 22 the text depends on whether the matching
     * model is ready.
     */
    fun getQualityHint(quality: Int): String {
        return when (quality) {
            23 -> "检查设备是否支持DTSC解码"
            24 -> "检查设备是否支持DTSX解码"
            12 -> "检查设备是否支持杜比解码"
            14 -> "该音质只支持arm64架构"
            19 -> {
                if (MasterTapeSRController.isMasterModeReady()) "该音质只支持arm64架构"
                else "建议联系PM开启省流版模型文件配置"
            }
            22 -> {
                if (SQTapeSRController.isModelReady()) "该音质只支持arm64架构"
                else "建议联系PM开启省流版模型文件配置"
            }
            18, 20 -> "检查是否开启低内存模式"
            else -> ""
        }
    }

    /**
     * Checks device capability only, not the song; unlisted codes are always available.
     */
    fun isQualityAvailable(quality: Int): Boolean {
        return when (quality) {
            23 -> Global.playerModuleApi.supportDtscDecoder()
            24 -> Global.playerModuleApi.supportDtsxDecoder()
            12 -> Global.playerModuleApi.supportDolbyDecoder()
            // Codes 14, 19 and 22 are refused in low memory mode or when their manager reports the
            // device as unsupported.
            14 -> !(ExcellentQualityManager.isDeviceNotSupported() || Global.deviceConfigInfo.lowMemoryMode)
            19 -> !(MasterSRManager.isDeviceNotSupported() || Global.deviceConfigInfo.lowMemoryMode)
            22 -> !(SQSRManager.isDeviceNotSupported() || Global.deviceConfigInfo.lowMemoryMode)
            18, 20 -> !Global.deviceConfigInfo.lowMemoryMode
            else -> true
        }
    }

    /** Why [isQualityAvailable] refuses [quality] on this device, "" when it does not. */
    fun getUnsupportedReason(quality: Int): String = when {
        // Checking availability first means the later branches run only for refused codes, e.g. 14
        // refused on a device that is not in low memory mode falls through to the generic message.
        isQualityAvailable(quality) -> ""
        quality in listOf(14, 18, 19, 20, 22) && Global.deviceConfigInfo.lowMemoryMode -> "低内存模式下不可用"
        quality == 12 -> "设备不支持杜比解码"
        quality == 23 || quality == 24 -> "设备不支持DTS解码"
        else -> "设备不支持该音质"
    }

    /**
     * Null info returns false. A missing local file together with an expired song url returns
     * true; otherwise the result is whether the bitrate is not playable. The default ignoreAllowed
     * = false skips the preference filter here.
     */
    fun needsDownloadForQuality(info: SongInfo?, quality: Int, ignoreAllowed: Boolean = false): Boolean {
        info ?: return false
        if (!DownloadManager.isFileExists(info.filePath) && SongUrlManager.isSongExpired(info)) {
            return true
        }
        return !isPlayable(quality, info, ignoreAllowed)
    }

    /**
     * Passes true, so this overload does apply the preference filter; a failed conversion gives
     * null, and the delegate then returns false.
     */
    fun needsDownloadForQuality(songInfomation: SongInfomation?, quality: Int): Boolean {
        val songInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
        return needsDownloadForQuality(songInfo, quality, true)
    }

    /**
     * The default argument is read from the module on each call; a null or unchanged quality does
     * nothing, so no duplicate event is sent.
     */
    fun setCurrentPlayQuality(quality: Int? = Global.playerModuleApi.getCurrentPlaySongQuality()) {
        if (quality != null && quality != currentPlayQuality) {
            currentPlayQuality = quality
            Global.playerModuleApi.updatePlayEvent(
                "API_EVENT_CURRENT_PLAY_SONG_QUALITY_CHANGE",
                Bundle().apply {
                    putInt("quality", quality)
                }
            )
        }
    }

    fun setPreferSongQuality(preferSongQuality: Int) {
        // The parameter shadows the field, hence the qualified name; the event fires on the first
        // set or on a change.
        if (QualityManage.preferSongQuality == null || preferSongQuality != QualityManage.preferSongQuality) {
            QualityManage.preferSongQuality = preferSongQuality
            Global.playerModuleApi.updatePlayEvent(
                "API_EVENT_PREFER_SONG_QUALITY_CHANGE",
                Bundle().apply {
                    putInt("quality", preferSongQuality)
                }
            )
        }
    }

    /**
     * Restore methods accept null and send no event, unlike the setters.
     */
    fun restoreCurrentPlayQuality(quality: Int?) {
        currentPlayQuality = quality
    }

    fun restorePreferSongQuality(quality: Int?) {
        preferSongQuality = quality
    }

    /**
     * Tips are shown only when the song is not paid (!isSongHasPaid).
     */
    fun setCurrentPlaySongQualityForPaidCheck(
        songInfo: SongInfo,
        quality: Int,
        currentSongQuality: Int?,
        source: Int,
        seekTo: Long? = null,
        autoPlay: Boolean = true
    ) = setCurrentPlaySongQuality(songInfo, quality, currentSongQuality, source, seekTo, autoPlay, !songInfo.isSongHasPaid)

    fun setCurrentPlaySongQuality(
        songInfo: SongInfo,
        quality: Int,
        currentSongQuality: Int?,
        source: Int,
        seekTo: Long? = null,
        autoPlay: Boolean = true,
        showTips: Boolean = true
    ): Int {
        // Stays 0 unless a quality change with autoPlay calls play(1005), whose result is
        // returned.
        var ret = 0

        // The effect toggles run on every call, even for an unchanged quality, so only the manager
        // matching 14, 15, 19 or 22 is left open and the others are closed.
        if (quality == 14) {
            ExcellentQualityManager.openExcellentQuality(needOpen = false, showTips = showTips)
        } else {
            ExcellentQualityManager.closeExcellentQuality()
        }
        // Galaxy opens only if the song is of the galaxy effect type; showTips is passed on as
        // notResetEffect.
        if (quality == 15 && songInfo.isGalaxyEffectType) {
            GalaxyAlgorithmQualityManager.openGalaxyQuality(success = false, notResetEffect = showTips)
        } else {
            GalaxyAlgorithmQualityManager.closeGalaxyEffect()
        }
        if (quality == 19) {
            MasterSRManager.setMasterSREnabled(true)
        } else {
            MasterSRManager.setMasterSREnabled(false)
        }
        if (quality == 22) {
            SQSRManager.setSQSREnabled(true)
        } else {
            SQSRManager.setSQSREnabled(false)
        }
        // A null currentSongQuality counts as a change.
        if (currentSongQuality == null || quality != currentSongQuality) {
            QLog.debug(TAG, "setCurrentPlaySongQuality quality:$quality")
            AudioConfig.recordQualityChoice(songInfo, source, quality)
            QualityManage.setCurrentPlayQuality(quality)
            MusicPlayerHelper.getInstance().run {
                // The pending seek is set before play so that the restart resumes at seekTo, or at
                // the current exact time when seekTo is null.
                setPendingQualitySeek(songInfo, seekTo ?: currTimeExact)
                if (autoPlay) {
                    ret = play(1005)
                }
            }
        } else {
            QLog.debug(TAG, "setCurrentPlaySongQuality ignore same quality")
        }
        return ret
    }
}
