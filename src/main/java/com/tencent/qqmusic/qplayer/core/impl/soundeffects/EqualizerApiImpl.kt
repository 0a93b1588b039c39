/*
 * Reads and writes equalizer settings through the player service, using the
 * "SuperSoundEffectBuilder" builder with configuration ids 1, 2 and 12. The preset list comes from
 * SuperSoundConstants.eqMap, and the chosen equalizer's name is kept in MMKV-backed
 * SharedPreferences so getCurrentEqualizer can rebuild it later. Most service calls go through
 * runIfPlayerServiceOpen, which returns a fallback value when the service is closed or a
 * RemoteException is thrown. getSuperSoundSetting has no guard of its own, so it is only called
 * inside such a block. applyAdvancedEqualizer saves configuration 12 and then reapplies the custom
 * equalizer through getEqualizerIndex.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.content.SharedPreferences
import android.os.RemoteException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.equalizer.applyAdvancedEqualizer
import com.tencent.qqmusic.qplayer.core.equalizer.toAdvancedEqualizer
import com.tencent.qqmusic.qplayer.core.equalizer.toEqualizerItem
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.appconfig.QQMusicUEConfig
import com.tencent.qqmusicplayerprocess.audio.audiofx.configurations.EqSetting
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundConstants
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundDfxSetting
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

/**
 * 均衡器实现
 */
class EqualizerApiImpl : EqualizerApi {
    /**
     * 均衡器配置
     */
    private val sharedPreferences: SharedPreferences = SimpleMMKV.mmkv

    override fun getEqualizers(): List<EqualizerItem> {
        // mapNotNull drops any preset whose conversion yields null, so the list can be shorter
        // than eqMap.
        return SuperSoundConstants.eqMap.values.mapNotNull { it.toEqualizerItem() }
    }

    override fun getDefaultEqualizer(): EqualizerItem {
        // Falls back to EqualizerItem.CUSTOM both when the service is unavailable and when
        // configuration 1 has no stored bundle.
        return runIfPlayerServiceOpen(EqualizerItem.CUSTOM) {
            val audioFxConfiguration = QQMusicServiceHelper.sService
                .getAudioFxConfiguration("SuperSoundEffectBuilder", 1)
            audioFxConfiguration?.let { EqualizerItem.updateCustomEqualizerItem(EqSetting.from(it).eq) }
                ?: EqualizerItem.CUSTOM
        }
    }

    override fun getAdvancedEqualizer(): AdvancedEqualizer {
        return runIfPlayerServiceOpen(AdvancedEqualizer.EMPTY) {
            // getSuperSoundSetting calls the service directly and depends on this wrapper for the
            // open check and RemoteException handling.
            getSuperSoundSetting().toAdvancedEqualizer()
        }
    }

    override fun getEqualizerIndex(equalizerItem: EqualizerItem): Int {
        // Returns 35 when the service is closed or the call throws, and 0 once the setting has
        // been saved.
        return runIfPlayerServiceOpen(35) {
            val eqSetting =
                when (equalizerItem) {
                    EqualizerItem.CLOSE -> EqSetting.EQ_CLOSE
                    else -> {
                        // An item with id 10000 is rebuilt from its own band values, clamped by
                        // the private toFloatArray; for example, 15, -20 and 3 become 12, -12 and
                        // 3. Bands follow the map's iteration order.
                        if (equalizerItem.id == 10000) {
                            EqSetting.from(
                                10000,
                                equalizerItem.name,
                                equalizerItem.map.values.toFloatArray()
                            )
                        } else {
                            // An unknown preset name falls back to EQ_CLOSE without any error.
                            SuperSoundConstants.eqMap[equalizerItem.name] ?: EqSetting.EQ_CLOSE
                        }
                    }
                }
            // The target configuration is chosen from the resolved setting's ssId rather than from
            // the item: ssId 10000 saves to configuration 1, and any other ssId saves to 2.
            val configId =
                if (eqSetting.ssId == 10000) {
                    1
                } else {
                    2
                }

            val simpleMMKV = SimpleMMKV
            // If either flag is set, the current sound effect is cleared before the equalizer is
            // saved.
            if (simpleMMKV.mmkv.getBoolean("key_has_set_recommend_effect_custom", false) ||
                simpleMMKV.mmkv.getBoolean("key_has_set_large_model", false)
            ) {
                if (Global.playerModuleApi.getCurSoundEffect() != null) {
                    Global.playerModuleApi.setSoundEffectType(null, null)
                }
            }

            QQMusicServiceHelper.sService.saveAudioFxConfiguration(
                "SuperSoundEffectBuilder", configId,
                eqSetting.asBundle()
            )

            QLog.logDebug(TAG, "setEqualizer name = ${eqSetting.name}, configId = $configId")

            // The item's name is stored, not eqSetting.name, and getCurrentEqualizer later
            // resolves this name. The log after ?: runs only if the edit chain yields null.
            sharedPreferences.edit()
                ?.putString(KEY_EQUALIZER_NAME, equalizerItem.name)
                ?.apply() ?: QLog.logInfo(TAG, "setEqualizer mSharedPreferences error")
            0
        }
    }

    override fun getCurrentEqualizer(defaultEqualizerName: String): EqualizerItem {
        // Falls back to CLOSE's name when the key is missing; defaultEqualizerName is used only if
        // getString returns null.
        val name = sharedPreferences.getString(KEY_EQUALIZER_NAME, EqualizerItem.CLOSE.name)
            ?: defaultEqualizerName
        val eqSetting =
            when (name) {
                "\u81ea\u5b9a\u4e49" ->
                    runIfPlayerServiceOpen(
                        default = EqSetting.from(
                            10000, "\u81ea\u5b9a\u4e49",
                            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                        )
                    ) {
                        // A closed service, a RemoteException or a missing bundle all produce the
                        // same flat ten-band setting with id 10000.
                        val audioFxConfiguration = QQMusicServiceHelper.sService
                            .getAudioFxConfiguration(
                                "SuperSoundEffectBuilder",
                                1
                            )
                        audioFxConfiguration?.let { EqSetting.from(audioFxConfiguration) }
                            ?: EqSetting.from(
                                10000, "\u81ea\u5b9a\u4e49",
                                floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
                            )
                    }
                else -> SuperSoundConstants.eqMap[name] ?: EqSetting.EQ_CLOSE
            }

        // Presets are read from eqMap and need no service call, so only the custom branch depends
        // on the player service.
        return eqSetting.toEqualizerItem()
    }

    override fun applyAdvancedEqualizer(advancedEqualizer: AdvancedEqualizer): Int {
        return runIfPlayerServiceOpen(35) {
            // Merges the advanced values into the stored configuration-12 setting, or into
            // DFX_DEFAULT when none exists, and saves the result back to 12.
            val superSoundDfxSetting = advancedEqualizer.applyAdvancedEqualizer(getSuperSoundSetting())
            QQMusicServiceHelper.sService.saveAudioFxConfiguration(
                "SuperSoundEffectBuilder", 12, superSoundDfxSetting.asBundle()
            )
            // Re-applies the custom equalizer read back from configuration 1 after the advanced
            // setting is saved. getEqualizerIndex runs its own service check, and its result is
            // ignored.
            getEqualizerIndex(getDefaultEqualizer())
            0
        }
    }

    /**
     * 播放服务可用时执行 block，否则返回 default
     */
    private fun <T> runIfPlayerServiceOpen(
        default: T, block: () -> T
    ): T {
        // Only RemoteException is caught; any other exception from block reaches the caller.
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            try {
                return block()
            } catch (e: RemoteException) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/impl/soundeffects/EqualizerApiImpl",
                    "checkPlayerServiceOpen"
                )
                QLog.logInfo(TAG, "checkPlayerServiceOpen error stack = ${QQMusicUEConfig.getFullStack()}")
            }
        } else {
            QLog.logInfo(TAG, "checkPlayerServiceOpen is not open stack = ${QQMusicUEConfig.getFullStack()}")
        }
        // Reached when the service is closed or after a caught RemoteException.
        return default
    }

    private fun getSuperSoundSetting(): SuperSoundDfxSetting {
        // A null bundle yields DFX_DEFAULT.
        val audioFxConfiguration = QQMusicServiceHelper.sService
            .getAudioFxConfiguration("SuperSoundEffectBuilder", 12)
        val superSoundDfxSetting = audioFxConfiguration?.let {
            SuperSoundDfxSetting.from(it)
        }?: SuperSoundDfxSetting.DFX_DEFAULT
        return superSoundDfxSetting
    }

    /**
     * 将每个值限制在 [-12, 12] 范围内
     */
    private fun Collection<Float>.toFloatArray(): FloatArray {
        // The array is sized to the collection and filled in iteration order.
        val result = FloatArray(size)
        var index = 0
        for (value in this) {
            result[index++] = if (value > 12f) {
                12f
            } else if (value < -12f) {
                -12f
            } else {
                value
            }
        }
        return result
    }

    companion object {
        private const val TAG = "EqualizerApiImpl"

        /**
         * 均衡器名称
         */
        private const val KEY_EQUALIZER_NAME = "key_equalizer_name"
    }
}
