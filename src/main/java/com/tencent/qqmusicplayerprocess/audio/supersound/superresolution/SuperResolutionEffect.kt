/*
 * Routes PCM buffers through a SuperResolutionHandler instance that must be created before it can
 * process audio. configure stores the library, model and IR paths and the tuning values. In mode 0
 * it creates the instance at once; in modes 1, 20 and 22, creation waits for doOnPlayerReady,
 * which supplies the real sample rate and channel count. isEnabled needs the instance to be
 * created, the source to be eligible and bypass to be off. Stopping flushes and destroys the
 * instance, while seeking only flushes it.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.superresolution

import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicsdk.player.PlayerSpConfig
import com.tencent.qqmusicsdk.utils.Utils

class SuperResolutionEffect(val handler: SuperResolutionHandler, val canUseExcellentV2: Boolean) : AudioListenerBase() {
    companion object {
        private const val TAG = "SuperResolutionEffect"

        val tag: String
            get() = TAG
    }

    /**
     * bypass标志位，设置倍速或DJ时置位
     */
    private var bypassed: Boolean = false

    // 实际使用的超解品质
    var outputChannels = 0
        private set

    // 当前音频格式
    private var audioInfo: AudioInformation? = null

    // 当前超解模式
    private var mode = 0

    // 当前handler
    private val currentHandler = handler

    // 是否能进行超解（根据采样率、声道数等条件判断）
    private var eligible = true

    // so & model 路径
    private var aiLibPath = ""
    private var modelPath = ""
    private var irFile441Path = ""
    private var irFile96Path = ""

    // 模型处理速度
    private var rtfMax = 0.375f

    // 软件音效
    private var soundEffectEnabled = false

    // 空间音频
    private var spatialAudioEnabled = false

    // 当前音效值
    private var effectValue = 1f

    /**
     * Both overloads hand the buffers straight to the handler and return its success flag and
     * message unchanged.
     */
    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        return currentHandler.processBuffers(src, dest)
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        return currentHandler.processFloatBuffers(src, dest)
    }

    /**
     * 重新初始化超解handler并传递片源信息
     * 返回结果码与描述
     */
    private fun reinitHandler(): Pair<Long, String> {
        // An instance that already exists is kept, so a later sample-rate change has no effect
        // until releaseHandler destroys it.
        if (currentHandler.isCreated) return Pair(0, "mSuperResolutionHandler.isValid()")

        // 判断超解模式
        var modelPathIR = irFile441Path
        // Without audioInfo, as when configure creates the instance in mode 0 before playback is
        // ready, the handler is told 44100 Hz stereo.
        val sampleRate: Int
        val channelCount: Int
        if (audioInfo != null) {
            sampleRate = audioInfo!!.sampleRate.toInt()
            channelCount = audioInfo!!.channels
            if (sampleRate == 96000) { // 96000采样率载入高频模型
                modelPathIR = irFile96Path
            }
        } else {
            sampleRate = 44100
            channelCount = 2
        }
        // Modes 0, 20 and 22 always get an empty IR path. Any other mode gets "N" when
        // canUseExcellentV2 is set, and otherwise the rate-matched IR file. For example, mode 1 at
        // 96000 Hz gives irFile96Path without the V2 flag and "N" with it.
        if (mode == 0 || mode == 20 || mode == 22) {
            modelPathIR = ""
        } else if (canUseExcellentV2) {
            modelPathIR = "N"
        }

        val instRet = currentHandler.createInstance(aiLibPath, modelPath, modelPathIR, outputChannels, sampleRate, channelCount, rtfMax, effectValue)
        // The control flags are applied even when createInstance has failed.
        applyExcellentSetting()
        return if (instRet) Pair(0, "success") else Pair(-1, "mSuperResolutionHandler.reInitHiresInst error")
    }

    /**
     * In car or debug mode the AI flag comes from Utils; otherwise it comes from the player config
     * key, which defaults to true. The second flag is always false.
     */
    private fun applyExcellentSetting() {
        if (QQMusicConfigNew.getCarMode() || QQMusicConfigNew.isDebugMode()) {
            currentHandler.setControlFlags(Utils.isExcellentUseAi(), false)
        } else {
            currentHandler.setControlFlags(PlayerSpConfig.getConfigBoolean("KEY_EXCELLENT_USE_AI", true), false)
        }
    }

    val handlerValue: Int
        get() = currentHandler.sampleFactor

    override fun doOnPlayerReady(info: AudioInformation, currentPos: Long): Pair<Long, String> {
        var callbackResult: Pair<Long, String> = Pair(0, "success")
        audioInfo = info
        val audioSampleRate = info.sampleRate.toInt()
        val channelCount = info.channels

        // Mode 0 is eligible only for 44100 Hz stereo sources whose bitDepth is at most 2. The
        // other modes leave eligible as it is.
        if (mode == 0) {
            val isSupport = audioSampleRate == 44100 && channelCount == 2 && info.bitDepth <= 2
            eligible = isSupport
        } else if (mode == 1 || mode == 20 || mode == 22) {
            // A source below 32000 Hz or one that is not stereo forces outputChannels to 2. For
            // example, 22050 Hz mono in mode 1 is set up with outputChannels 2.
            if (audioSampleRate < 32000 || channelCount != 2) {
                outputChannels = 2
            }

            // 下发片源信息
            callbackResult = reinitHandler()
            // The declared output sample rate is taken from the handler after creation, so later
            // stages see the rate the handler produces.
            mOutputDataFormat.sampleRate = currentHandler.outputSampleRate
        }

        return callbackResult
    }

    /**
     * Pending output is flushed before the instance is destroyed, and isEnabled stays false until
     * a new instance is created.
     */
    override fun doOnPlayerStopped() {
        currentHandler.flushOutput()
        releaseHandler()
    }

    val handlerStatus: Int
        get() = currentHandler.activeNnCount

    /**
     * Playable means enabled and the handler reporting isNnInactive.
     */
    val isPlayable: Boolean
        get() = isEnabled() && currentHandler.isNnInactive

    val isHandlerValid: Boolean
        get() = currentHandler.isCreated

    override fun getActualTime(position: Long): Long {
        return position
    }

    override fun getKey(): String {
        return tag
    }

    fun setBypassed(bypassed: Boolean) {
        this.bypassed = bypassed
    }

    fun updateEffectFlags(soundEffectEnabled: Boolean, spatialAudioEnabled: Boolean) {
        this.soundEffectEnabled = soundEffectEnabled
        this.spatialAudioEnabled = spatialAudioEnabled
        applyExcellentSetting()
    }

    override fun isEnabled(): Boolean {
        return currentHandler.isCreated && eligible && !bypassed
    }

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Empty library or model paths return false before any field changes, so the previous settings
     * stay in place.
     */
    fun configure(aiLibPath: String, modelPath: String, irFile441Path: String, irFile96Path: String, mode: Int, outputChannels: Int, soundEffectEnabled: Boolean, rtfMax: Float, effectValue: Float): Boolean {
        if (aiLibPath.isEmpty() || modelPath.isEmpty()) return false
        this.aiLibPath = aiLibPath
        this.modelPath = modelPath
        this.irFile441Path = irFile441Path
        this.irFile96Path = irFile96Path
        this.mode = mode
        this.outputChannels = outputChannels
        this.soundEffectEnabled = soundEffectEnabled
        this.rtfMax = rtfMax
        this.effectValue = effectValue
        if (mode == 0) {
            reinitHandler()
        }
        // The base class's mNotifyDoOnPcmResult flag is raised after every accepted configuration.
        mNotifyDoOnPcmResult.set(true)
        return true
    }

    /**
     * 释放当前handler
     */
    fun releaseHandler() {
        currentHandler.destroyInstance()
    }

    /**
     * A seek drops buffered output but keeps the instance alive, unlike a stop.
     */
    override fun onPlayerSeekComplete(position: Long) {
        currentHandler.flushOutput()
    }
}
