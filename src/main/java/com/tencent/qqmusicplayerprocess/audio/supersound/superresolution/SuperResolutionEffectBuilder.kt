/*
 * Builds one SuperResolutionEffect per createAudioListener call and keeps the latest one so that
 * later setConfiguration and getConfiguration calls can reach it. setConfiguration stores library
 * and model paths, the chosen quality and the enabled state, and forwards bypass and effect-flag
 * changes to the current effect. createAudioListener picks the mode from the play bundle: master
 * tape first, then SQ tape, then the stored quality adjusted by bitrate. Each tape mode supplies
 * its own library path and speed cap and forces the effect on. getConfiguration reports the paths,
 * whether the effect is active, and a status string keyed on quality.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController
import com.tencent.qqmusicsdk.protocol.SongInfomation

class SuperResolutionEffectBuilder : IAudioListenerBuilder {
    /**
     * 本地变量-----------------------------------
     */
    // 超分算法库与模型路径
    private var tfliteLibPath = ""
    /**
     * Used as the model for every mode except master tape and SQ tape, and except high quality
     * when the bitrate keeps it high quality.
     */
    private var aiModelPath = ""
    /**
     * Used only when the stored quality and the bitrate-adjusted quality are both
     * QUALITY_HIGH_QUALITY.
     */
    private var aiModelHiresPath = ""

    // Builder可用情况
    private var builderEnabled = false

    // effect可用情况
    private var effectReady = false

    // 状态变化监听
    private var stateListener: OnBuilderStateChangedListener? = null

    // 模型处理速度上限
    private var rtfMax: Float = 0.375f

    // 超解模式
    private var quality: Int = 0

    // 超解实例
    private var effect: SuperResolutionEffect? = null

    private var irFile441Path = ""

    private var irFile96Path = ""

    /**
     * Together with songVarSpeed, this puts new and current effects into bypass when either is
     * true.
     */
    private var isDjOpen = false

    private var songVarSpeed = false

    private var soundEffectEnabled: Boolean = false

    /**
     * Sent to the current effect through updateEffectFlags whenever setConfiguration changes it.
     */
    private var spatialAudioOpen: Boolean = false
    /**
     * Passed to each new effect as canUseExcellentV2; it is false only after a version other than
     * 1 has been configured.
     */
    private var excellentEnabled: Boolean = true

    // 当前音效值
    private var effectValue: Float = 1f

    override fun getId(): String {
        return SUPER_RESOLUTION_ID
    }

    /**
     * Always reports enabled and rejects setEnabled; the real on/off state is builderEnabled,
     * which is set through KEY_ENABLED in setConfiguration.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    override fun setEnabled(enable: Boolean): Boolean {
        return false
    }

    override fun init(context: Context?) {}

    /**
     * Only the handler's native instance is released; the effect reference is kept.
     */
    override fun release() {
        effect?.releaseHandler()
    }

    /**
     * 创建超解音效实例
     */
    override fun createAudioListener(extra: Bundle): IAudioListener? {
        // A missing bitrate reads as 0, which never counts as qualifying for the normal mode.
        val audioBitrate = extra.getInt("KEY_PLAY_BITRATE", 0)
        val masterSrPlay = extra.getBoolean("KEY_MASTER_TAPE_SR_PLAY", false)
        val sqSrPlay = extra.getBoolean("KEY_SQ_TAPE_SR_PLAY", false)
        val extraSongInfo = extra.getParcelable<SongInfomation?>("KEY_SONG_INFO")
        // effectReady is reset to true on every call and then cleared by the checks below. The
        // stored value later decides whether setConfiguration may reconfigure the current effect.
        effectReady = true
        // Local copies let the tape modes override quality, library path and speed cap for this
        // effect without changing the stored settings.
        var quality = this.quality

        var tempAiLibPath = this.tfliteLibPath
        var rtfMax: Float = this.rtfMax
        var enabled = builderEnabled
        MLog.info(TAG, "createAudioEffect " + masterSrPlay)
        // 实际使用的超解品质
        val targetQuality: Int
        // 1. 判断是不是母带超分播放
        if (masterSrPlay) {
            // Master tape is checked before SQ tape, so a bundle with both flags set uses master
            // tape. Both tape modes run even when the builder is disabled.
            rtfMax = MasterTapeSRController.rtfMax
            tempAiLibPath = MasterTapeSRController.soPath
            MLog.info(TAG, "createMasterTapeSR bitrate = " + audioBitrate + " songName = " + extraSongInfo?.name + " id = " + extraSongInfo?.id + ",aiLibPath=" + tempAiLibPath + ", rtfMax=" + rtfMax)
            targetQuality = QUALITY_MASTER_SAMPLE_BACKGROUND
            quality = QUALITY_MASTER_SAMPLE_BACKGROUND
            enabled = true
        } else if (sqSrPlay) {
            rtfMax = SQTapeSRController.rtfMax
            tempAiLibPath = SQTapeSRController.soPath
            MLog.info(TAG, "createSQTapeSR bitrate = " + audioBitrate + " songName = " + extraSongInfo?.name + " id = " + extraSongInfo?.id + ",aiLibPath=" + tempAiLibPath + ", rtfMax=" + rtfMax)
            enabled = true
            targetQuality = QUALITY_SQ_TAPE_SR_BACKGROUND
            quality = QUALITY_SQ_TAPE_SR_BACKGROUND
        } else {
            var adjustedQuality = quality
            // For high quality, a bitrate above 700 upgrades to QUALITY_EXCELLENT, exactly 700
            // stays high quality, and anything else (for example 320 or 0) drops to
            // QUALITY_NORMAL. In the normal mode, a bitrate of 700 or more, or a missing one,
            // marks the effect not ready.
            if (enabled) {
                if (quality == QUALITY_HIGH_QUALITY) {
                    if (audioBitrate > 700) {
                        // 码率大于700转为极致品质
                        adjustedQuality = QUALITY_EXCELLENT
                    } else if (audioBitrate != 700) {
                        adjustedQuality = QUALITY_NORMAL
                    } else {
                        adjustedQuality = QUALITY_HIGH_QUALITY
                    }
                } else if (quality == QUALITY_NORMAL && (audioBitrate >= 700 || audioBitrate <= 0)) {
                    effectReady = false
                }
            } else {
                effectReady = false
            }

            // 长音频电台不进行超解
            if (extraSongInfo != null && extraSongInfo.isLongAudioRadio) {
                // For long-audio radio the target quality is set to QUALITY_EXCELLENT, but the
                // effect is marked not ready, so it is never configured.
                effectReady = false
                targetQuality = QUALITY_EXCELLENT
            } else {
                targetQuality = adjustedQuality
            }
        }

        // A fresh handler is created each time, so a previous effect's instance is never reused.
        val instEffect = SuperResolutionEffect(SuperResolutionHandler(), excellentEnabled)

        // bypass flag update
        val bypassed: Boolean = isDjOpen || songVarSpeed
        instEffect.setBypassed(bypassed)

        // 如果未创建，注入配置，并创建handler
        if (enabled && effectReady && !instEffect.isHandlerValid) {
            var modelPath = aiModelPath
            if (quality == QUALITY_HIGH_QUALITY) {
                if (targetQuality == QUALITY_HIGH_QUALITY) modelPath = aiModelHiresPath
            } else if (quality == QUALITY_MASTER_SAMPLE_BACKGROUND) {
                modelPath = MasterTapeSRController.encPath
            } else if (quality == QUALITY_SQ_TAPE_SR_BACKGROUND) {
                modelPath = SQTapeSRController.modelPath
            }
            instEffect.configure(tempAiLibPath, modelPath, irFile441Path, irFile96Path, quality, targetQuality, soundEffectEnabled, rtfMax, effectValue)
        }

        // The previous effect is replaced here without this method releasing its handler.
        effect = instEffect
        return effect
    }

    /**
     * With quality 0 the report is "_20:0" when playable or "_20:1" when not, followed by "_21:"
     * and the handler status. For other qualities the prefix follows the effect's outputChannels:
     * 22 gives "_70:", 20 gives "_40:", and anything else gives "_31:". The report stays empty
     * while the builder is disabled or before any effect exists.
     */
    override fun getConfiguration(type: Int, bundle: Bundle?): Bundle? {
        val tempBundle = Bundle()
        tempBundle.putString(KEY_TFLITE_LIB_PATH, tfliteLibPath)
        tempBundle.putString(KEY_AI_MODEL_RES_PATH, aiModelPath)
        tempBundle.putBoolean(KEY_ENABLED, builderEnabled)

        var active = false
        var reportString = ""
        val instEffect = effect
        if (builderEnabled && instEffect != null) {
            active = instEffect.isPlayable
            val currentStatus = instEffect.handlerStatus

            reportString = if (quality == QUALITY_NORMAL) {
                (if (active) "_20:0" else "_20:1") + "_21:" + currentStatus
            } else if (instEffect.outputChannels == 22) {
                "_70:" + instEffect.handlerStatus
            } else if (instEffect.outputChannels == 0) {
                "_31:" + currentStatus
            } else if (instEffect.outputChannels == 1) {
                "_31:" + currentStatus
            } else if (instEffect.outputChannels == 20) {
                "_40:" + currentStatus
            } else {
                "_31:" + currentStatus
            }
        }

        tempBundle.putBoolean(KEY_ACTIVE, active)
        tempBundle.putString(KEY_REPORT_STRING, reportString)

        return tempBundle
    }

    /**
     * Each group of settings is applied only when its key is present, so a partial bundle leaves
     * every other setting as it was.
     */
    override fun setConfiguration(type: Int, bundle: Bundle) {
        var isBypassedChanged = false
        if (bundle.containsKey(KEY_SONG_DJ_OPEN)) {
            isDjOpen = bundle.getBoolean(KEY_SONG_DJ_OPEN)
            isBypassedChanged = true
        }
        if (bundle.containsKey(KEY_SONG_VAR_SPEED)) {
            songVarSpeed = bundle.getBoolean(KEY_SONG_VAR_SPEED)
            isBypassedChanged = true
        }
        if (isBypassedChanged) {
            // Bypass is rebuilt from both stored flags, so clearing only one of them does not lift
            // bypass while the other is still set.
            val bypass: Boolean = songVarSpeed || isDjOpen
            effect?.setBypassed(bypass)
        }

        var isEffectFlagsChanged = false
        if (bundle.containsKey(KEY_SOUND_EFFECT_ENABLED)) {
            soundEffectEnabled = bundle.getBoolean(KEY_SOUND_EFFECT_ENABLED)
            isEffectFlagsChanged = true
        }
        if (bundle.containsKey(KEY_SPATIAL_AUDIO_EFFECT_OPEN)) {
            spatialAudioOpen = bundle.getBoolean(KEY_SPATIAL_AUDIO_EFFECT_OPEN)
            isEffectFlagsChanged = true
        }
        if (isEffectFlagsChanged) {
            effect?.updateEffectFlags(soundEffectEnabled, spatialAudioOpen)
        }
        // This changes only effects created afterwards, because the value is passed to the
        // effect's constructor.
        if (bundle.containsKey(KEY_EXCELLENT_QUALITY_VERSION)) {
            val ver = bundle.getInt(KEY_EXCELLENT_QUALITY_VERSION, 1)
            excellentEnabled = ver == 1
        }

        // Quality is updated whenever KEY_ENABLED is present, even when disabling, and it falls
        // back to 0 when no target quality is given.
        if (bundle.containsKey(KEY_ENABLED)) {
            quality = if (!bundle.containsKey(KEY_TARGET_QUALITEY)) {
                0
            } else {
                bundle.getInt(KEY_TARGET_QUALITEY)
            }
            val enable = bundle.getBoolean(KEY_ENABLED)
            if (enable) {
                val tempAiLibPath = bundle.getString(KEY_TFLITE_LIB_PATH, "")
                val tempAiModelPath = bundle.getString(KEY_AI_MODEL_RES_PATH, "")
                val aiModelPathHiRes = bundle.getString(KEY_AI_MODEL_HIRES_RES_PATH, "")
                val irFile441Path = bundle.getString(KEY_IR441_File_PATH, "")
                val irFile96Path = bundle.getString(KEY_IR96_File_PATH, "")
                // With no default given, a missing speed cap reads as 0f.
                val rtfMax = bundle.getFloat(KEY_HIRES_RTF_MAX)
                val effectValue = bundle.getFloat(KEY_EXCELLENT_EFFECT_VALUE, 1f)
                MLog.info(TAG, "Quality=  $quality")

                // The normal and tape modes keep their paths and speed cap only when both paths
                // are non-empty. They leave the hires model, IR paths and effect value unchanged.
                // The current effect is reconfigured only if the last createAudioListener call
                // marked it ready.
                if (quality == QUALITY_NORMAL || quality == QUALITY_MASTER_SAMPLE_BACKGROUND || quality == QUALITY_SQ_TAPE_SR_BACKGROUND) {
                    // 导入模型源
                    if (tempAiModelPath.isNotEmpty() && tempAiLibPath.isNotEmpty()) {
                        this.tfliteLibPath = tempAiLibPath
                        this.aiModelPath = tempAiModelPath
                        this.rtfMax = rtfMax
                        effect?.let {
                            if (effectReady) {
                                it.configure(tempAiLibPath, tempAiModelPath, "", "", quality, quality, soundEffectEnabled, rtfMax, this.effectValue)
                            }
                        }
                    }
                } else {
                    // Any other quality, such as 2, is stored as high quality so that
                    // createAudioListener can raise it again based on bitrate. The current effect
                    // is not reconfigured here.
                    this.tfliteLibPath = tempAiLibPath
                    this.quality = QUALITY_HIGH_QUALITY // 极致品质先拉到高品质模式
                    this.aiModelPath = tempAiModelPath
                    this.aiModelHiresPath = aiModelPathHiRes
                    this.irFile441Path = irFile441Path
                    this.irFile96Path = irFile96Path
                    this.rtfMax = rtfMax
                    this.effectValue = effectValue
                }
            } else { // 禁用后释放handler
                // Disabling destroys the current handler's instance, and the effect then reports
                // as not enabled.
                effect?.releaseHandler()
            }
            if (builderEnabled != enable) {
                builderEnabled = enable
            }
        }
    }

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {
        stateListener = listener
    }

    companion object {
        /**
         * This is the same tag string SuperResolutionEffect uses, so both classes log under one
         * tag.
         */
        const val TAG: String = "SuperResolutionEffect"

        const val SUPER_RESOLUTION_ID: String = "sfx.module.supersound.superresolution"

        const val KEY_TFLITE_LIB_PATH: String = "KEY_TFLITE_LIB_PATH"
        const val KEY_AI_MODEL_RES_PATH: String = "KEY_AI_MODEL_RES_PATH"
        const val KEY_AI_MODEL_HIRES_RES_PATH: String = "KEY_AI_MODEL_HIRES_RES_PATH"

        const val KEY_ENABLED = "KEY_ENABLED"
        const val KEY_REPORT_STRING = "KEY_REPORT_STRING"
        const val KEY_ACTIVE = "KEY_ACTIVE"
        const val KEY_HIRES_RTF_MAX = "KEY_HIRES_RTF_MAX"
        const val KEY_TARGET_QUALITEY: String = "KEY_TARGET_QUALITEY"
        const val KEY_IR441_File_PATH: String = "KEY_IR441_File_PATH"
        const val KEY_IR96_File_PATH: String = "KEY_IR96_File_PATH"
        const val KEY_SONG_VAR_SPEED: String = "KEY_SONG_VAR_SPEED"
        const val KEY_SONG_DJ_OPEN: String = "KEY_SONG_DJ_OPEN"
        const val KEY_SOUND_EFFECT_ENABLED: String = "KEY_SOUND_EFFECT_ENABLED"
        const val KEY_SPATIAL_AUDIO_EFFECT_OPEN: String = "KEY_SPATIAL_AUDIO_EFFECT_OPEN"
        const val KEY_EXCELLENT_QUALITY_VERSION: String = "KEY_EXCELLENT_QUALITY_VERSION"
        const val KEY_EXCELLENT_EFFECT_VALUE: String = "KEY_EXCELLENT_EFFECT_VALUE"

        /**
         * The values 0, 1, 20 and 22 are the modes SuperResolutionEffect branches on. Value 2 is
         * reached only as a bitrate upgrade target or for long-audio radio.
         */
        const val QUALITY_NORMAL: Int = 0
        const val QUALITY_HIGH_QUALITY: Int = 1
        const val QUALITY_EXCELLENT: Int = 2
        const val QUALITY_MASTER_SAMPLE_BACKGROUND: Int = 20
        const val QUALITY_SQ_TAPE_SR_BACKGROUND: Int = 22
    }
}
