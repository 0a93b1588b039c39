/*
 * Decides whether playback may use the system's audio offload mode, and holds process-wide flags
 * for it. canUseOffloadMode first runs the device check (API level 34 or higher, a vivo phone, and
 * an AudioManager parameter), which is computed once and cached. It then runs
 * isStatusSupportOffloadMode, which needs offload not to be closed, the bitrate to map to a format
 * that AudioManager reports as offloadable, no sound effect switched on and an unchanged play
 * speed. reportPlayError counts failures and closes offload after three, and getVolumeGainScale
 * turns a song's gain and peak into a linear volume factor.
 */
package com.tencent.qqmusicsdk.player.playermanager.offload

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build

import androidx.annotation.RequiresApi

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundConstants
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.protocol.SongInfomation

import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

object OffloadModeManager {
    private const val FLAC_CHECK_KEY = "offload_available_check:format=audio/flac"
    private const val MPEG_CHECK_KEY = "offload_available_check:format=audio/mpeg"
    private const val VORBIS_CHECK_KEY = "offload_available_check:format=audio/vorbis"
    private const val TAG = "OffloadModeHelper"

    /**
     * Null until isSystemSupportOffloadMode first runs; after that it caches the answer for the
     * life of the object.
     */
    private var isSupportOffloadMode: Boolean? = null
    /**
     * Never reset here, so errors add up across songs.
     */
    private var offloadModeErrorCount = 0
    private var offloadModeEnabled = false
    /**
     * Once true, isStatusSupportOffloadMode always returns false; nothing here sets it back.
     */
    private var offloadModeClosed = false

    private fun closeOffloadMode() {
        offloadModeClosed = true
    }

    private fun isTypeSupport(audioType: AudioFormat.AudioType): Boolean {
        // Types other than these three, such as UNSUPPORT, give false without querying
        // AudioManager.
        return when (audioType) {
            AudioFormat.AudioType.MP3 -> isAudioFormatSupportOffloadMode(MPEG_CHECK_KEY)
            AudioFormat.AudioType.OGG -> isAudioFormatSupportOffloadMode(VORBIS_CHECK_KEY)
            AudioFormat.AudioType.FLAC -> isAudioFormatSupportOffloadMode(FLAC_CHECK_KEY)
            else -> false
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun isAudioFormatSupportOffloadMode(checkParameter: String): Boolean {
        val audioManager = UtilContext.getContext().getSystemService(AudioManager::class.java)
        val offloadFormatSupport = audioManager?.getParameters(checkParameter)
        MLog.r(TAG, "isAudioFormatSupportOffloadMode checkParameter = $checkParameter offloadFormatSupport = $offloadFormatSupport")
        // Counts as supported only when the reply equals "true", ignoring case; a missing
        // AudioManager, a null reply or any other text gives false.
        return offloadFormatSupport?.equals("true", ignoreCase = true) == true
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun isStableOffloadSupport(): Boolean {
        val audioManager = UtilContext.getContext().getSystemService(AudioManager::class.java)
        // Same reply rule as the format check, using a fixed query string.
        return audioManager?.getParameters("support_stable_offload:app=com.tencent.qqmusic")?.equals("true", ignoreCase = true) == true
    }

    private fun isLoudnessControlEnabled(): Boolean {
        return false
    }

    private fun isBitrateNotDisabled(bitrate: Int): Boolean {
        return true
    }

    private fun isBitrateSupport(bitrate: Int): Boolean {
        // Example: 128 maps to MP3 and queries the mpeg key; 999 maps to UNSUPPORT and yields
        // false.
        return isTypeSupport(getAudioType(bitrate))
    }

    private fun isPlaySpeedChanged(songInfoBean: SongInfomation): Boolean {
        // Long-audio radio keeps its speed under a separate bundle key.
        val key = if (songInfoBean.isLongAudioRadio) {
            "KEY_AUDIO_SPEED"
        } else {
            "KEY_PLAY_SPEED"
        }
        val bundle = QQMusicServiceHelper.sService.getAudioFxConfiguration("sfx.module.supersound.PlaySpeed", 0)
        // A missing bundle or key falls back to 1.0 and counts as unchanged; any other exact
        // value, such as 1.25, counts as changed.
        return (bundle?.getFloat(key, 1.0f) ?: 1.0f) != 1.0f
    }

    private fun isLoudnessNormalizeEnabled(): Boolean {
        return false
    }

    private fun isReplayGainEnabled(): Boolean {
        return false
    }

    private fun isPlayStrategyEnabled(): Boolean {
        return false
    }

    private fun isSuperResEnabled(): Boolean {
        return false
    }

    // True when any of the sound effect states is switched on
    private fun isSuperSoundEnabled(): Boolean {
        val result = QQMusicServiceHelper.sService.getAudioFxConfiguration("SuperSoundEffectBuilder", 14)
        // A missing result is treated as every state being off.
        val states = result?.getBooleanArray("state") ?: BooleanArray(6)
        return !states.all { !it }
    }

    private fun isUsbOutputEnabled(): Boolean {
        return false
    }

    private fun isTinnitusRelaxEnabled(): Boolean {
        return false
    }

    private fun isAudioFeatureInUse(): Boolean {
        return false
    }

    /**
     * Checks run in order and stop at the first one that fails, logging the reason; the
     * AudioManager and service lookups run only when the earlier checks pass.
     */
    fun isStatusSupportOffloadMode(songInfo: SongInfomation, bitrate: Int): Boolean {
        if (offloadModeClosed) {
            MLog.r(TAG, "isStatusSupportOffloadMode offload mode is closed")
            return false
        }
        if (!isBitrateNotDisabled(bitrate)) {
            MLog.r(TAG, "isStatusSupportOffloadMode bitrate not enabled")
            return false
        }
        if (!isBitrateSupport(bitrate)) {
            MLog.r(TAG, "isStatusSupportOffloadMode bitrate not support")
            return false
        }
        if (isSuperSoundEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode super sound is enabled")
            return false
        }
        if (isPlaySpeedChanged(songInfo)) {
            MLog.r(TAG, "isStatusSupportOffloadMode play speed is enabled")
            return false
        }
        if (isPlayStrategyEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode play strategy is enabled")
            return false
        }
        if (isSuperResEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode super res is enabled")
            return false
        }
        if (isReplayGainEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode replay gain is enabled")
            return false
        }
        if (isLoudnessControlEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode loudnees control is enabled")
            return false
        }
        if (isTinnitusRelaxEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode tinnitus relax enabled")
            return false
        }
        if (isLoudnessNormalizeEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode loudnees control is enabled")
            return false
        }
        if (isUsbOutputEnabled()) {
            MLog.r(TAG, "isStatusSupportOffloadMode usb output enabled")
            return false
        }
        if (isAudioFeatureInUse()) {
            MLog.r(TAG, "isStatusSupportOffloadMode using audio feature")
            return false
        }
        return true
    }

    // Linear volume scale for the song's gain towards the given level, limited by its peak headroom and to 20 dB
    fun getVolumeGainScale(scale: Double, songInfo: SongInfomation): Double {
        val volumeGain = songInfo.getVolumeGain()
        val peak = songInfo.getVolumePeak()
        var db = 0.0
        // Gain is added only when the peak is below 10^-0.05 (about 0.891, i.e. -1 dB); otherwise
        // db stays 0 and the factor is 1.0.
        if (peak < 10.0.pow(-0.05)) {
            // Headroom in dB from the peak up to that -1 dB ceiling; the 1e-08 avoids dividing by
            // zero, and a zero peak gives a huge value that the 20 dB cap then limits to a factor
            // of 10.
            val tempDb = log10(10.0.pow(-0.05) / (peak + 1e-08)) * 20
            // Example: peak 0.5 gives tempDb ≈ 5.02; with scale -14 and volumeGain 2 the target is
            // -14 - (-20) = 6, so db = 5.02 and the factor ≈ 1.78; with volumeGain -6 the target
            // is -2, clamped to 0.
            db = min(20.0, max(0.0, min(tempDb, scale - (-18 - volumeGain))))
        }
        // Converts dB to a linear amplitude factor.
        return 10.0.pow(db / 20)
    }

    fun getAudioType(bitrate: Int): AudioFormat.AudioType {
        // Only these eight bitrates map to a format; all others become UNSUPPORT, which
        // isTypeSupport rejects.
        return when (bitrate) {
            96 -> AudioFormat.AudioType.OGG
            128 -> AudioFormat.AudioType.MP3
            192 -> AudioFormat.AudioType.OGG
            320 -> AudioFormat.AudioType.OGG
            700 -> AudioFormat.AudioType.FLAC
            2500 -> AudioFormat.AudioType.FLAC
            4500 -> AudioFormat.AudioType.FLAC
            5500 -> AudioFormat.AudioType.FLAC
            else -> AudioFormat.AudioType.UNSUPPORT
        }
    }

    fun isSystemSupportOffloadMode(): Boolean {
        // Evaluated once, so later calls reuse the first answer.
        if (isSupportOffloadMode == null) {
            // API level 34 is Android 14.
            if (Build.VERSION.SDK_INT < 34) {
                MLog.r(TAG, "isSystemSupportOffloadMode api level is not support")
                isSupportOffloadMode = false
            } else if (!PhoneModelUtil.isVivo()) {
                MLog.r(TAG, "isSystemSupportOffloadMode not vivo phone")
                isSupportOffloadMode = false
            } else if (!isStableOffloadSupport()) {
                MLog.r(TAG, "isSystemSupportOffloadMode audio manager not support offload")
                isSupportOffloadMode = false
            } else {
                isSupportOffloadMode = true
            }
        }
        return isSupportOffloadMode == true
    }

    fun canUseOffloadMode(songInfo: SongInfomation, bitrate: Int): Boolean {
        if (!isSystemSupportOffloadMode()) {
            MLog.r(TAG, "canUseOffloadMode system not support")
            return false
        }
        if (!isStatusSupportOffloadMode(songInfo, bitrate)) {
            MLog.r(TAG, "canUseOffloadMode status not support")
            return false
        }
        return true
    }

    fun getOffloadEnabled(): Boolean {
        // Only stored and returned here; canUseOffloadMode does not consult it.
        return offloadModeEnabled
    }

    // Offload mode is turned off after three playback errors
    fun reportPlayError() {
        offloadModeErrorCount++
        MLog.i(TAG, "reportOffloadModePlayError, offloadModeErrorCount = $offloadModeErrorCount")
        // The third error and every later one close offload mode.
        if (offloadModeErrorCount >= 3) {
            closeOffloadMode()
        }
    }

    fun setOffloadEnabled(enable: Boolean) {
        offloadModeEnabled = enable
    }

    fun registerStateReceiver(context: Context) {
        // Runs the cached device check first, so nothing is added on unsupported devices.
        if (isSystemSupportOffloadMode()) {
            PrivacyAdditionalProxy.addAction(IntentFilter(), SuperSoundConstants.BroadcastAction.ACTION_STATE_CHANGED)
        }
    }
}
