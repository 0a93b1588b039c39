/*
 * Tracks whether the galaxy sound effect is switched on in the player service process and keeps
 * that in step with the preferred quality, the user's trial or VIP status and the service
 * connection. Login, song-type changes and quality opening decide the wanted state, and
 * notifySoundEffectOpen pushes it to the service through saveAudioFxConfiguration. soundEffectOpen
 * holds what the service last accepted, galaxyEnabled holds the last requested state, and
 * needResetEffect marks a request the service has not received. handleServiceConnect replays that
 * request on reconnect. An expired trial clears the preferred quality.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import kotlin.jvm.JvmStatic

/**
 * <p>
 * Description: 自研音效负责对 Res 文件有效和 Vip 无效性的判断
 *
 */
object GalaxyAlgorithmQualityManager {
    private const val TAG = "GalaxyAlgorithmQualityManager"

    /**
     * Set only after the service accepts a push, or reset to false on disconnect; volatile so
     * isSoundEffectOpen sees the latest write from any thread.
     */
    @Volatile
    private var soundEffectOpen = false


    private var galaxyEnabled = false //需要开启自研音效
    private var needResetEffect = false //进程间连接断开后，需要重设自研音效
    /**
     * Starts null, so the first refreshGalaxySongType call always goes ahead; it is only updated
     * while galaxy quality is selected.
     */
    private var lastGalaxySongType: Boolean? = null //最后一次的自研音效类型

    /**
     * A null VipInfo counts as not trying.
     */
    private fun isGalaxyTrying(): Boolean {
        return Global.getLoginModuleApi().getVipInfo()?.isProfitTrying(3) == true
    }

    /**
     * Does nothing unless quality 15 is the stored preference and the trial has expired; in that
     * case only the preferred quality is cleared.
     */
    private fun doWhenExpired() {
        if (isGalaxyQualitySelected() && isTrialExpired()) {
            QLog.logDebug(TAG, "doWhenExpired, isExpired = true")
            QQPlayerPreferencesNew.clearPreferQuality()
        }
    }

    @JvmStatic
    fun isGalaxyQualitySelected(): Boolean {
        // Galaxy quality counts as selected only when the stored preferred quality equals 15.
        val purpose = QQPlayerPreferencesNew.getPreferQuality() == 15
        return purpose
    }

    /**
     * galaxyEnabled is written before anything else, so a later reconnect replays the newest
     * request even if this push fails. Returns true at once when the service already has that
     * state. Returns false when there is no service binding, which also sets needResetEffect, or
     * when the call throws. soundEffectOpen changes only after a successful push.
     */
    private fun notifySoundEffectOpen(enabled: Boolean): Boolean {
        galaxyEnabled = enabled
        if (enabled == soundEffectOpen) {
            return true
        }
        val bundle = Bundle()
        bundle.putBoolean("KEY_CAR_PLAY_GALAXY_ENABLED", enabled)
        bundle.putString("KEY_GALAXY_ALGORITHM_AEP_PATH", QualityFileManager.getResFilePath("galaxy-algorithm-type"))

        try {
            QQMusicServiceHelper.sService?.let { service ->
                service.saveAudioFxConfiguration("sfx.module.supersound.GlobalEffectBuilder", 0, bundle)
                // Cleared only once the service has taken the configuration.
                needResetEffect = false
            } ?: run {
                MLog.info(TAG, "notifySoundEffectOpen:$enabled failed sService is null")
                needResetEffect = true
                // This return leaves notifySoundEffectOpen itself, so the success log and the
                // soundEffectOpen update are skipped.
                return false
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/supersound/GalaxyAlgorithmQualityManager",
                "notifySoundEffectOpen"
            )
            MLog.errorThrowable(TAG, "notifySoundEffectOpen", e)
            // After an exception, soundEffectOpen and needResetEffect keep their earlier values.
            return false
        }
        MLog.info(TAG, "notifySoundEffectOpen:$enabled")
        soundEffectOpen = enabled
        return true
    }

    /**
     * 检查试听是否到期，并同步自研音效状态到 Service 进程。
     */
    fun doOnUserLogin(info: VipInfo?) {
        QLog.logDebug(
            TAG,
            "doOnUserLogin, superVip: ${info?.hugeVipFlag}, triedInfo: ${info?.getProfitInfoByType(3)}"
        )
        // Runs first so that an expired trial is already cleared when needOpen is computed.
        // Example: the preference is 15 and the trial has expired, so the preference is cleared,
        // isGalaxyQualitySelected turns false, needOpen is false, and an open effect gets closed.
        doWhenExpired()

        val needOpen = isGalaxyQualitySelected() && QQPlayerPreferencesNew.isGalaxyUseSoundEffect()
        if (needOpen != soundEffectOpen) {
            QLog.logDebug(TAG, "checkUserStatus need open sdk: $needOpen")

            // If the resource pre-check fails, nothing is pushed and the state stays mismatched
            // until a later call.
            if (QualityFileManager.preCheckResources()) {
                if (needOpen && !soundEffectOpen) { //目前是关的，再打开
                    notifySoundEffectOpen(true)
                } else if (!needOpen && soundEffectOpen) { //目前是开的，再关掉
                    notifySoundEffectOpen(false)
                }
            }
        }
    }

    fun closeGalaxyEffect() {
        if (soundEffectOpen) {
            notifySoundEffectOpen(false)
        }
    }

    fun scheduleExpiredCheck() {
        // Work is posted to a background thread.
        JobDispatcher.postBackground(expiredRunnable)
    }

    /**
     * Refreshes VipInfo first and runs doWhenExpired in its callback, so expiry is judged on fresh
     * data.
     */
    private val expiredRunnable = Runnable {
        Global.getLoginModuleApi().refreshVipInfo { _, _ -> doWhenExpired() }
    }


    /**
     * @param connect true-连接成功 false-断开连接
     */
    fun handleServiceConnect(connect: Boolean) {
        // On connect, galaxyEnabled is replayed only when an earlier push was missed, or when the
        // link dropped while the effect was enabled.
        if (connect) {
            if (needResetEffect) {
                MLog.info(TAG, "handleServiceConnect resetEffect")
                notifySoundEffectOpen(galaxyEnabled)
            }
        } else {
            // 断开服务后，重连时需要重设自研音效
            if (galaxyEnabled) {
                MLog.info(TAG, "handleServiceConnect disConnect needResetEffect = true")
                needResetEffect = true
            }
            // The service is treated as having the effect off, so the equality shortcut in
            // notifySoundEffectOpen will not skip the next push.
            soundEffectOpen = false
        }
    }

    /**
     * Counts as expired when the permission check for quality 15 is non-zero and the user is not
     * in a galaxy trial. A null VipInfo counts as not trying.
     */
    fun isTrialExpired(): Boolean {
        return SongQualityManager.checkQualityPermission(
            15
        ) != 0 && Global.getLoginModuleApi().getVipInfo()?.isGalaxyQualityTrying() != true
    }

    fun isSoundEffectOpen(): Boolean {
        return soundEffectOpen
    }

    /**
     * Returns 0 or an error code. With notResetEffect true and no running trial, a non-zero
     * permission result is returned as it is. success true saves 15 as the player preference.
     * success false instead turns the effect on when the song-type preference asks for it,
     * returning 35 if the player service is not open.
     */
    fun openGalaxyQuality(success: Boolean = true, notResetEffect: Boolean = true): Int {
        if (notResetEffect && !isGalaxyTrying()) {
            val check = SongQualityManager.checkQualityPermission(15)
            if (check != 0) {
                QLog.logError(TAG, "openGalaxyQuality, user has no rights!:$check")
                return check
            }
        }
        if (success) {
            MusicPlayerHelper.getInstance().savePlayerPreference(15)
        } else {
            if (QQPlayerPreferencesNew.isGalaxyUseSoundEffect()) {
                if (!QQMusicServiceHelper.isPlayerServiceOpen()) {
                    QLog.logInfo(TAG, "openGalaxyQuality: PLAY_ERR_SERVICE_NOT_OPENED")
                    return 35
                }
                notifySoundEffectOpen(true)
            }
        }
        return 0
    }

    @Throws(NoImplFoundException::class)
    fun tryGalaxyQuality(callback: PlayCallback?) {
        // Without VipInfo the callback receives 210 and nothing else happens.
        val vipInfo = Global.getLoginModuleApi().getVipInfo() ?: kotlin.run {
            callback?.onFailure(210)
            return
        }
        // There are three paths. If the user never tried, a type-3 trial is requested and quality
        // opens on success. If the user tried and is still trying, quality opens directly. If the
        // user tried and the trial has expired, the callback fails with 211.
        val isTried = vipInfo.isGalaxyQualityTried()
        if (!isTried) {
            QLog.logError(TAG, "tryGalaxyQuality, not tried before, start request...")
            Global.getOpenApiModule().trySuperQuality(3) { response ->
                if (response.isSuccess()) {
                    openGalaxyQuality(true, true)
                    callback?.onSuccess()
                } else {
                    callback?.onFailure(response.ret, response.errorMsg)
                }
            }
        } else {
            val isTrying = vipInfo.isGalaxyQualityTrying() == true
            if (!isTrying) {
                callback?.onFailure(211, "该用户已试听过，且试听已到期")
            } else {
                openGalaxyQuality(true, true)
                QLog.logError(TAG, "tryGalaxyQuality, user is trying and still have time.")
                callback?.onSuccess()
            }
        }
    }


    /**
     * 刷新自研音效歌曲类型的开关，已选择自研音质时同步到 Service 进程
     */
    fun refreshGalaxySongType(galaxySoundType: Boolean) {
        // Repeated values are skipped only after an earlier value has been pushed.
        if (lastGalaxySongType == galaxySoundType) {
            return
        }
        // The preference is stored even when galaxy quality isn't selected, so doOnUserLogin can
        // use it later.
        QQPlayerPreferencesNew.setGalaxyUseSoundEffect(galaxySoundType)
        MLog.info(TAG, "refreshGalaxySongType isGalaxySoundType:$galaxySoundType soundEffectOpen:$soundEffectOpen")
        val resetRet = isGalaxyQualitySelected()
        // lastGalaxySongType is set here after the push attempt, whatever notifySoundEffectOpen
        // returned.
        if (resetRet) {
            notifySoundEffectOpen(galaxySoundType)
            lastGalaxySongType = galaxySoundType
            MLog.info(TAG, "refreshGalaxySongType isGalaxySoundType:$galaxySoundType resetRet $resetRet")
        }
    }

}
