/*
 * Keeps a playback speed per content type ("SONG", "LONG_AUDIO") in MMKV, or a single speed held
 * only in memory, and after each change asks the bound player service to reapply the speed effect.
 * Both setters clamp the input to 0.5–2.0 and round it to one decimal. getPlaySpeed is how the
 * player reads a speed back: it picks the type from the song, and the in-memory speed takes
 * precedence under the quality check. setPlaySpeed clears the in-memory speed, so a persisted
 * choice replaces any earlier unsaved one.
 */
package com.tencent.qqmusic.qplayer.core.playspeed

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicplayerprocess.util.IPlaySpeedInterface
import com.tencent.qqmusicsdk.protocol.SongInfomation
import kotlin.LazyThreadSafetyMode

class PlaySpeed : IPlaySpeedInterface {

    // Speed set without persisting it; negative while unset
    private var memorySpeed = -1F

    fun setPlaySpeed(speed: Float, playSpeedTypeName: String): Int {
        // Cleared first so getPlaySpeedByType falls through to the value persisted below.
        memorySpeed = -1F
        // Example: 2.37 clamps to 2.0, and 0.84 rounds to 0.8.
        val playSpeed = roundSpeed(
            when {
                speed < MIN_SPEED -> MIN_SPEED
                speed > MAX_SPEED -> MAX_SPEED
                else -> speed
            }
        )
        // Key is built from the uppercased type, so "song" and "SONG" share one entry.
        getMmkv().putFloat(buildSpeedKey(playSpeedTypeName), playSpeed)
        // No speed value is passed to the service; the value just written is what
        // getPlaySpeedByType reads.
        val openPlaySpeedRet = openPlaySpeed()
        QLog.logDebug(
            TAG,
            "setPlaySpeed speed = $speed, playSpeed = $playSpeed, playSpeedTypeName = $playSpeedTypeName, " +
                    "openPlaySpeedRet = $openPlaySpeedRet"
        )
        return openPlaySpeedRet
    }

    fun setPlaySpeedWithoutMMKV(speed: Float): Int {
        // Always positive after clamping, so the memorySpeed > 0 check in getPlaySpeedByType
        // accepts it.
        memorySpeed = roundSpeed(
            when {
                speed < MIN_SPEED -> MIN_SPEED
                speed > MAX_SPEED -> MAX_SPEED
                else -> speed
            }
        )
        val playSpeed = memorySpeed
        val openPlaySpeedRet = openPlaySpeed()
        QLog.logDebug(
            TAG,
            "setPlaySpeedWithoutMMKV speed = $speed, playSpeed = $playSpeed, openPlaySpeedRet = $openPlaySpeedRet"
        )
        return openPlaySpeedRet
    }

    /**
     * The in-memory speed is returned for any type name, not only the one it was set for;
     * otherwise the stored value is returned, or 1.0 if none was saved.
     */
    fun getPlaySpeedByType(playSpeedTypeName: String): Float {
        var curPlaySpeed = NORMAL_SPEED
        val quality = Global.getPlayerModuleApi().getCurrentPlaySongQuality()
        // The unsaved speed only applies while the current song quality is 16
        if (memorySpeed > 0 && quality != null && quality == 16) {
            return memorySpeed
        }
        curPlaySpeed = getMmkv().getFloat(buildSpeedKey(playSpeedTypeName), NORMAL_SPEED)
        QLog.logDebug(
            TAG,
            "getCurPlaySpeed curPlaySpeed = $curPlaySpeed, playSpeedTypeName = $playSpeedTypeName"
        )
        return curPlaySpeed
    }

    /**
     * openPlaySpeed runs inside the log string, so the service is only called when either speed is
     * not 1.0.
     */
    fun restorePlaySpeedIfNeed() {
        val songPlaySpeed = getPlaySpeedByType("SONG")
        val longAudioPlaySpeed = getPlaySpeedByType("LONG_AUDIO")
        if (songPlaySpeed != NORMAL_SPEED || longAudioPlaySpeed != NORMAL_SPEED) {
            QLog.logDebug(
                TAG,
                "restorePlaySpeedIfNeed songPlaySpeed = $songPlaySpeed, " +
                        "longAudioPlaySpeed = $longAudioPlaySpeed, ret = ${openPlaySpeed()}"
            )
        }
    }

    private fun getMmkv(): MMKV {
        return SimpleMMKV.mmkv
    }

    /**
     * Returns 0 on success, 1 when the service call throws, and 35 when the player service is not
     * open.
     */
    private fun openPlaySpeed(): Int {
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                QQMusicServiceHelper.sService.saveAudioFxConfiguration("sfx.module.supersound.PlaySpeed", 0, Bundle())
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/playspeed/PlaySpeed", "openPlaySpeed")
                QLog.logInfo(TAG, "setPlaySpeed error e = ${e.message}")
                return 1
            }
            return 0
        }
        // Player service not bound
        return 35
    }

    /**
     * 360RA songs always play at normal speed, whatever is stored.
     */
    override fun getPlaySpeed(songInfomation: SongInfomation): Float {
        QLog.logDebug(TAG, "getPlaySpeed songInfo version = ${songInfomation.version}")
        return when {
            songInfomation.is360RA() -> NORMAL_SPEED
            songInfomation.isLongAudioRadio() -> getPlaySpeedByType("LONG_AUDIO")
            else -> getPlaySpeedByType("SONG")
        }
    }

    companion object {
        private const val TAG = "PlaySpeed"
        const val NORMAL_SPEED = 1.0f
        private const val PLAY_SPEED_KEY = "KEY_PLAY_SPEED"
        private const val MIN_SPEED = 0.5f
        private const val MAX_SPEED = 2.0f

        private fun buildSpeedKey(suffix: String): String {
            return "KEY_PLAY_SPEED_${suffix.uppercase()}"
        }

        private fun roundSpeed(speed: Float): Float {
            // Example: 1.26 gives "1.3" and then 1.3; if the formatted text does not parse as a
            // Float, the unrounded speed is returned.
            return String.format("%.1f", speed).toFloatOrNull() ?: speed
        }

        /**
         * One shared instance, created on first access under a lock.
         */
        val instance: PlaySpeed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlaySpeed()
        }
    }
}
