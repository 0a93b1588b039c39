package com.tencent.qqmusic.qplayer.core

import android.content.SharedPreferences
import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.util.GalaxyInfoUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.DefaultPermissionCheckApiImpl
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.util.DTSUtil
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

/**
 * @addTogroup Player SDK
 * @brief 播放控制接口
 * @{
 */
@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface,
    IProgressChangeListener {

    companion object {

        private const val TAG = "PlayerManagerImpl"

        // 杜比解码器选择(是ac4还是eac3), 默认false
        private var useAc4DolbyFormat = false
    }

    /**
     * 为 null 则不保存效果设置
     */
    var mSharedPreferences: SharedPreferences? = null

    /**
     * Visualizer calls are forwarded to this delegate.
     */
    private val visualizerDelegate: PlayerVisualizerApi

    private val mMediaEventListenerList: MutableList<IMediaEventListener> = mutableListOf()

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
        SimpleMMKV.getInstance().putString("KEY_VOL_NORMAL", volNormal.toString())
        SimpleMMKV.getInstance().putString("KEY_VOL_LOSS_TRANSIENT", volLossTransient.toString())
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
        return PlayerCommandDispatcher.submitCommand("stop") {
            MusicPlayerHelper.getInstance().stop()
        }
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
        downloadCallback: ((Int?) -> Boolean)?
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
                GalaxyAlgorithmQualityManager.isSoundEffectOpen) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_GALAXY")
                return 403
            } else if (ExcellentQualityManager.isExcellentQualityOpen()) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_EXCELLENT")
                return 402
            } else if (playbit == 4800) {
                QLog.logInfo(TAG, "setSongEffectType PLAY_ERR_UNSUPPORT_WANOS")
                return 405
            } else if (playbit == 5500 ||
                (MasterSRManager.isMasterSRAvailable() &&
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
                SimpleMMKV.getInstance().putBoolean(
                    "key_has_set_large_model",
                    type.isLargeModeEffect()
                )
                SimpleMMKV.getInstance().putBoolean("key_has_set_recommend_effect_custom", false)
            } catch (e: Exception) {
                QLog.logWarn(TAG, "setSongEffectType", e)
                return 1
            }
        }

        return 0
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
        return DTSUtil.isDtscSupported()
    }

    /**
     * 返回是否支持dtsx解码
     */
    override fun supportDtsxDecoder(): Boolean {
        return DTSUtil.isDtsxSupported()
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

}
