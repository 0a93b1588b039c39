package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Build
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffectBuilder
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

/**
 * 臻品音质 (quality 14): the super-resolution effect of the player process, switched on for songs
 * that play in a lower quality. Tracks what the user chose, what the player process was told, and
 * resends it after the player service reconnects.
 */
object ExcellentQualityManager {
    private const val TAG = "ExcellentQualityManager"
    private const val QUALITY = 14
    private const val KEY_ENABLED = "KEY_EXCELLENT_QUALITY_ENABLE"

    /** Profit type of the excellent-quality trial. */
    private const val PROFIT_TYPE = 1

    /** The user's choice, kept across restarts. */
    private var excellentEnabled = SimpleMMKV.mmkv.getBoolean(KEY_ENABLED, false)

    /** What the player process was last told. */
    @Volatile
    private var soundEffectOpen = false

    /** What should be open; resent after a reconnect when [needResetEffect]. */
    private var effectWanted = false
    private var needResetEffect = false

    @JvmStatic
    fun isArm64Device(): Boolean = Build.SUPPORTED_64_BIT_ABIS?.any { it.startsWith("arm64") } == true

    /** True when the effect cannot run here: not arm64, or an x86 first ABI. */
    @JvmStatic
    fun isDeviceNotSupported(): Boolean {
        if (!isArm64Device()) {
            return true
        }
        Build.SUPPORTED_ABIS?.firstOrNull()?.run {
            if (contains("x86")) return true
        }
        return false
    }

    fun isEnabled(): Boolean = excellentEnabled

    fun isExcellentQualityOpen(): Boolean = soundEffectOpen

    /** Chosen, supported here, and the user has the right to it (or a running trial). */
    fun isExcellentQualityAvailable(): Boolean =
        excellentEnabled && !isDeviceNotSupported() && hasRights()

    private fun isTrying(): Boolean = Global.getLoginModuleApi().getVipInfo()?.isExcellentQualityTrying() == true

    private fun hasRights(): Boolean = isTrying() || SongQualityManager.checkQualityPermission(QUALITY) == 0

    /** Returns 0, or the permission code when the user has no right to the quality. */
    fun setExcellentQualityEnabled(enabled: Boolean): Int {
        if (enabled && !isTrying()) {
            val check = SongQualityManager.checkQualityPermission(QUALITY)
            if (check != 0) {
                MLog.error(TAG, "setExcellentQualityEnabled, user has no rights: $check")
                return check
            }
        }
        excellentEnabled = enabled
        SimpleMMKV.mmkv.putBoolean(KEY_ENABLED, enabled)
        return 0
    }

    private fun notifySoundEffectOpen(enabled: Boolean): Boolean {
        effectWanted = enabled
        if (enabled == soundEffectOpen) {
            return true
        }
        val bundle = Bundle().apply {
            putBoolean(SuperResolutionEffectBuilder.KEY_ENABLED, enabled)
            putInt(SuperResolutionEffectBuilder.KEY_TARGET_QUALITEY, SuperResolutionEffectBuilder.QUALITY_EXCELLENT)
            putString(
                SuperResolutionEffectBuilder.KEY_AI_MODEL_RES_PATH,
                QualityFileManager.getResFilePath(QualityFileManager.EXCELLENT_TYPE)
            )
        }
        val service = QQMusicServiceHelper.sService
        if (service == null) {
            MLog.info(TAG, "notifySoundEffectOpen:$enabled failed, sService is null")
            needResetEffect = true
            return false
        }
        return try {
            service.saveAudioFxConfiguration(SuperResolutionEffectBuilder.SUPER_RESOLUTION_ID, 0, bundle)
            needResetEffect = false
            soundEffectOpen = enabled
            MLog.info(TAG, "notifySoundEffectOpen:$enabled")
            true
        } catch (e: Exception) {
            MLog.error(TAG, "notifySoundEffectOpen error: $e")
            false
        }
    }

    /** Readies the effect's files before it is opened for a song. */
    fun preOpen(checkRights: Boolean) {
        if (checkRights && !hasRights()) {
            return
        }
        QualityFileManager.preCheckResources()
    }

    /** Opens the effect for the song now playing; [checkRights] asks for the user's right first. */
    fun open(savePreference: Boolean, checkRights: Boolean): Int {
        if (isDeviceNotSupported()) {
            return 1
        }
        if (checkRights && !hasRights()) {
            return SongQualityManager.checkQualityPermission(QUALITY)
        }
        if (savePreference) {
            QQPlayerPreferencesNew.setPreferQuality(QUALITY)
        }
        return if (notifySoundEffectOpen(true)) 0 else 35
    }

    fun close() {
        if (soundEffectOpen || effectWanted) {
            notifySoundEffectOpen(false)
        }
    }

    /** The user picked quality 14; [needOpen] also saves it as the preferred quality. */
    fun openExcellentQuality(needOpen: Boolean, showTips: Boolean): Int {
        MLog.info(TAG, "openExcellentQuality needOpen=$needOpen showTips=$showTips")
        return open(needOpen, true)
    }

    fun closeExcellentQuality() {
        close()
    }

    /** Starts (or goes on with) the user's trial of the quality and opens it. */
    fun tryExcellentQuality(callback: PlayCallback?) {
        val vipInfo = Global.getLoginModuleApi().getVipInfo() ?: run {
            callback?.onFailure(210)
            return
        }
        if (!vipInfo.isExcellentQualityTried()) {
            Global.getOpenApiModule().trySuperQuality(PROFIT_TYPE) { response ->
                if (response.isSuccess()) {
                    setExcellentQualityEnabled(true)
                    open(true, false)
                    callback?.onSuccess()
                } else {
                    callback?.onFailure(response.ret, response.errorMsg)
                }
            }
        } else if (vipInfo.isExcellentQualityTrying()) {
            setExcellentQualityEnabled(true)
            open(true, false)
            callback?.onSuccess()
        } else {
            callback?.onFailure(211, "该用户已试听过，且试听已到期")
        }
    }

    /** @param connected true when the player service connected, false when it went away. */
    fun handleServiceConnect(connected: Boolean) {
        if (connected) {
            if (needResetEffect) {
                notifySoundEffectOpen(effectWanted)
            }
        } else {
            if (effectWanted) {
                needResetEffect = true
            }
            soundEffectOpen = false
        }
    }

    /** Closes the effect once the user lost the right to it (and no trial runs). */
    fun onVipInfoChanged(vipInfo: VipInfo?) {
        val trying = vipInfo?.isExcellentQualityTrying() == true
        if (!trying && SongQualityManager.checkQualityPermission(QUALITY) != 0) {
            close()
        }
    }

    /** Forgets the choice and closes the effect. */
    fun reset() {
        excellentEnabled = false
        SimpleMMKV.mmkv.putBoolean(KEY_ENABLED, false)
        close()
    }
}
