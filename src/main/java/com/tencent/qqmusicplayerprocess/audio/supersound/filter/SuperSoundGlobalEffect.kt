/*
 * Wraps one native SuperSoundJni effect instance as a player audio listener. doOnPlayerReady
 * records the stream format and creates the instance, doOnPcm runs each buffer through it in
 * place, a seek flushes it, and doOnPlayerStopped reports leftover play time and destroys it. The
 * toggle setters update effect flags and, when asked, refreshActivePath picks one AEP path (global
 * before carplay before effect20) and loads it into the instance. nativeInstance and the active
 * path are handled under lock, which is reentrant, so methods holding it can call destroyInstance
 * and refreshActivePath.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.filter

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioInformation
import com.tencent.qqmusic.mediaplayer.BufferInfo
import com.tencent.qqmusic.mediaplayer.FloatBufferInfo
import com.tencent.qqmusic.supersound.SuperSoundJni
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioListenerBase
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundManager
import com.tencent.qqmusicsdk.player.playlist.PlayListManager
import com.tencent.qqmusicsdk.protocol.PlayStateHelper

class SuperSoundGlobalEffect(
    val readyListener: () -> Unit,
    val playTimeListener: (playTime: Long, sampleRate: Long, channels: Long) -> Unit
) : AudioListenerBase() {

    // 地址
    private var globalAepPath = ""
    private var customAepPath = ""
    private var effect20AepPath = ""
    /**
     * Path to load into the instance; set to null on destroy, after which pushParamsToNative loads
     * nothing until refreshActivePath assigns it again.
     */
    private var activeAepPath: String? = ""

    // 特效开关
    private var globalOn: Boolean = false
    private var ambientOn: Boolean = false
    private var galaxyOn: Boolean = false
    private var effect20On: Boolean = false
    private var carplayOn: Boolean = false

    // 2 个 参数
    private var paramOne: Int = 0
    private var paramTwo: Int = 0

    /**
     * Native handle; 0 means no instance, so PCM passes through untouched and isEnabled is false.
     */
    private var nativeInstance: Long = 0


    private val lock = Any()
    /**
     * Bytes per sample, taken from the audio information on ready; it turns the byte buffer size
     * into a sample count.
     */
    private var bitDepth = 2
    private var audioInfo: AudioInformation? = null

    /**
     * Samples (all channels) per play-time report; 0 turns reporting off until the next ready.
     */
    private var flushThreshold = 0L
    private var processedSamples = 0L
    override fun doOnPcm(src: BufferInfo, dest: BufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        synchronized(lock) {

            // Without an instance the call succeeds without writing dest.
            if (nativeInstance == 0L) {
                return Pair(true, SUCCESS)
            }
            val inputByte = src.byteBuffer ?: return Pair(false, "inputPCM is null")
            val inputLen = src.bufferSize

            // Example: 4096 bytes at bitDepth 2 give 2048 samples; the output length comes back in
            // samples and is turned back into bytes below.
            val inputLenShorts = inputLen / bitDepth // 按照采样点而不是byte计算
            val outputBufferLen = IntArray(1)
            val sijiring = SuperSoundJni.supersound_process_all(nativeInstance, inputByte, inputLenShorts, outputBufferLen)
            if (sijiring != 0) {
                return Pair(false, "supersound_process_all error code = $sijiring")
            }
            // Processing happens in place, so dest points at the input buffer with the native
            // output length.
            dest.byteBuffer = inputByte
            dest.bufferSize = outputBufferLen[0] * bitDepth

            if (ambientOn) {
                // 处理播放时长
                reportPlayTime(inputLenShorts)
            }

            return Pair(true, SUCCESS)
        }
    }

    override fun doOnPcm(src: FloatBufferInfo, dest: FloatBufferInfo, decodeTimeMs: Long): Pair<Boolean, String> {
        synchronized(lock) {
            if (nativeInstance == 0L) {
                return Pair(true, SUCCESS)
            }
            // The float buffer size is already a sample count, so no bitDepth division is needed.
            val inputLenShorts = src.bufferSize
            val outputBufferLen = IntArray(1)
            val sijiring = SuperSoundJni.supersound_processf_all(nativeInstance, src.floatBuffer, inputLenShorts, outputBufferLen)
            if (sijiring != 0) {
                return Pair(false, "supersound_processf_all error code = $sijiring")
            }
            dest.floatBuffer = src.floatBuffer
            dest.bufferSize = outputBufferLen[0]

            if (ambientOn) {
                // 处理播放时长
                reportPlayTime(inputLenShorts)
            }

            return Pair(true, SUCCESS)
        }
    }

    /**
     * Adds up processed samples and, once the total reaches flushThreshold, reports it and resets.
     * Example: 44100 Hz stereo gives a threshold of 5,292,000 samples, about one minute of audio
     * per report. If audioInfo is null the count keeps growing without a report.
     */
    private fun reportPlayTime(inputLenShorts: Int) {
        // 只能在 doOnPcm 内部调用
        if (flushThreshold <= 0) {
            return
        }
        processedSamples += inputLenShorts
        if (processedSamples >= flushThreshold) {
            audioInfo?.run {
                playTimeListener(processedSamples, this.sampleRate, this.channels.toLong())
                processedSamples = 0
            }
        }
    }

    /**
     * With no instance this does nothing; from is used only in the log.
     */
    private fun destroyInstance(from:String) {
        synchronized(lock) {
            // 销毁特效
            if (nativeInstance != 0L) {
                activeAepPath = null
                SuperSoundJni.supersound_destory_inst(nativeInstance)
                MLog.info(TAG, "destroyEffectInstance supersound_destory_inst finish, mInst: $nativeInstance, from: $from")
                nativeInstance = 0
            }
        }
    }

    /**
     * Loads the active AEP into the instance; callers hold lock. A failed load clears the effect
     * name; a successful one sets a fixed name when carplayOn and clears it otherwise.
     */
    private fun pushParamsToNative() {
        if(nativeInstance == 0L){
            MLog.debug(TAG, "updateParamToSuperSound, mInst == 0, return.")
            return
        }
        val newAepPath = activeAepPath
        if(newAepPath.isNullOrEmpty()){
            MLog.debug(TAG, "updateParamToSuperSound, aepPath isNullOrEmpty, return.")
            return
        }
        if(SuperSoundJni.supersound_load_aep_set_params(nativeInstance, newAepPath) != 0){
            MLog.error(TAG, "updateParamToSuperSound failed, path:${newAepPath}")
            SuperSoundManager.getInstance().setEffectName("")
        }else{
            MLog.debug(TAG, "updateParamToSuperSound suc, path: ${newAepPath}")
            if(carplayOn) {
                SuperSoundManager.getInstance().setEffectName("3001:2000")
            }else{
                // 不设置音效名
                SuperSoundManager.getInstance().setEffectName("")
            }
        }
    }

    /**
     * Replaces any existing instance: clears the effect name, destroys it, calls readyListener,
     * then creates a new one for the stream's rate and channels. The result's first value is -1
     * when creation returns 0, and onPlayerReady passes that back to the player.
     */
    override fun doOnPlayerReady(audioInformation: AudioInformation, currentPosition: Long): Pair<Long, String> {
        synchronized(lock) {
            val bit = audioInformation.bitDepth
            val sampleRate = audioInformation.sampleRate
            val channels = audioInformation.channels
            bitDepth = bit
            audioInfo = audioInformation
            if (nativeInstance != 0L) {
                // 设置特效 id, 销毁特效
                SuperSoundManager.getInstance().setEffectName("")
                destroyInstance("updateAeEffectParameters")
            }
            readyListener()
            // 1 min 的采样数
            flushThreshold = 60 * sampleRate * channels
            nativeInstance = SuperSoundJni.supersound_create_inst(sampleRate.toInt(),channels)
            MLog.info(TAG, "doOnPlayerReady supersound_create_inst suc, mInst: $nativeInstance")
            val result = if (nativeInstance == 0L) {
                Pair(-1L, "init mInst = $nativeInstance error sampleRate = $sampleRate, channels = $channels")
            } else {
                Pair(0L,SUCCESS)
            }
            // Runs even on failure; with no instance, or with the path nulled by the destroy
            // above, it returns early.
            pushParamsToNative()
            return result
        }
    }

    /**
     * Reports the samples counted since the last report even below the threshold, then zeroes
     * flushThreshold so reportPlayTime stops until the next ready; destroyInstance takes lock
     * itself after this block.
     */
    override fun doOnPlayerStopped() {
        synchronized(lock) {
            audioInfo?.let {
                playTimeListener(processedSamples, it.sampleRate, it.channels.toLong())
                processedSamples = 0
                flushThreshold = 0
            }
        }
        destroyInstance("onPlayerStopped")
    }

    // 有开启的特效
    fun isAnyEffectEnabled(): Boolean {
        return globalOn || ambientOn || galaxyOn ||  effect20On || carplayOn
    }

    /**
     * The flag is set first, so the off branch asks whether any other effect is still on; a and b
     * are stored only when turning on, and refresh calls refreshActivePath only when some effect
     * stays on.
     */
    fun setAmbientParams(featureOn: Boolean, a: Int, b: Int, refresh: Boolean) {
        ambientOn = featureOn
        if (featureOn) {
            paramOne = a
            paramTwo = b
            if (refresh) {
                refreshActivePath()
            }
        } else {
            if (isAnyEffectEnabled()) {
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                // 不走任何特效了
            }
        }
    }



    /**
     * Every branch stores featureOn; refresh happens when switching on from off, or when some
     * effect is still on. galaxyOn has no path in refreshActivePath, so refreshing with only it on
     * reloads the previous path.
     */
    fun setGalaxyEnabled(featureOn: Boolean, refresh: Boolean) {
        if (featureOn) {
            if (!galaxyOn) {
                // 打开
                galaxyOn = featureOn
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                galaxyOn = featureOn
                if (isAnyEffectEnabled()) {
                    if (refresh) {
                        refreshActivePath()
                    }
                } else {
                    // 不走任何特效了
                }
            }
        } else {
            galaxyOn = featureOn
            if (isAnyEffectEnabled()) {
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                // 不走任何特效了
            }
        }
    }

    /**
     * Turning on during playback with no instance creates one at once from the playlist manager's
     * current audio information; turning off destroys the instance only when neither global nor
     * effect20 is still on.
     */
    fun setCarplayOnline(featureOn: Boolean, refresh: Boolean) {
        carplayOn = featureOn
        synchronized(lock) {
            if (nativeInstance == 0L && featureOn && PlayStateHelper.isPlayingForUI()) {
                // 播放中开启后，立刻生效
                val audioInformation = PlayListManager.getDefaultInstance().audioInformation
                nativeInstance = SuperSoundJni.supersound_create_inst(audioInformation.sampleRate.toInt(), audioInformation.channels)
                MLog.info(TAG, "updateParamToSuperSound supersound_create_inst suc, mInst: $nativeInstance")
            } else if (nativeInstance != 0L && !featureOn && !globalOn && !effect20On) {
                // 销毁 carplay
                SuperSoundManager.getInstance().setEffectName("")
                destroyInstance("setCarplayOnlineEffect")
            }
        }

        if (refresh) {
            refreshActivePath()
        }
    }

    override fun getActualTime(currentTime: Long): Long {
        return currentTime
    }

    /**
     * The key matches the base keyToReadability entry for this class and is sent as KEY_TYPE.
     */
    override fun getKey(): String = getTag()

    companion object {
        fun getTag(): String{
            return "SuperSoundGlobalEffect"
        }
        private const val TAG =  "SuperSoundGlobalEffect"
        const val globalEffectLabel = "臻品全景声算法版"
    }

    fun setCustomAepPath(path: String) {
        customAepPath = path
    }

    fun setGlobalAepPath(path: String) {
        globalAepPath = path
    }
    fun setEffect20AepPath(path: String) {
        effect20AepPath = path
    }

    /**
     * Same flow as setGalaxyEnabled, but effect20 has its own path in refreshActivePath, ranked
     * below global and carplay.
     */
    fun setEffect20Enabled(featureOn: Boolean, refresh: Boolean) {
        if (featureOn) {
            if (!effect20On) {
                // 打开
                effect20On = featureOn
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                effect20On = featureOn
                if (isAnyEffectEnabled()) {
                    if (refresh) {
                        refreshActivePath()
                    }
                } else {
                    // 不走任何特效了
                }
            }
        } else {
            effect20On = featureOn
            if (isAnyEffectEnabled()) {
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                // 不走任何特效了
            }
        }
    }

    /**
     * Same flow as the other toggles; global has the highest priority in refreshActivePath and
     * keyToReadability.
     */
    fun setGlobalEnabled(featureOn: Boolean, refresh: Boolean) {
        if (featureOn) {
            if (!globalOn) {
                // 打开
                globalOn = featureOn
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                globalOn = featureOn
                if (isAnyEffectEnabled()) {
                    if (refresh) {
                        refreshActivePath()
                    }
                } else {
                    // 不走任何特效了
                }
            }
        } else {
            globalOn = featureOn
            if (isAnyEffectEnabled()) {
                if (refresh) {
                    refreshActivePath()
                }
            } else {
                // 不走任何特效了
            }
        }
    }

    override fun isEnabled(): Boolean = synchronized(lock) {
        nativeInstance != 0L
    }

    override fun isTerminal(): Boolean {
        return false
    }

    /**
     * Flushes the native instance after a seek; skipped when none exists.
     */
    override fun onPlayerSeekComplete(position: Long) {
        synchronized(lock) {
            if (nativeInstance != 0L) {
                SuperSoundJni.supersound_flush_out(nativeInstance)
            }
        }
    }

    /**
     * Ignores key and picks the label from the flags in the same order as refreshActivePath, so a
     * notification carries the label of the effect active when it is sent; with none of the three
     * on, it falls back to the base lookup.
     */
    override fun keyToReadability(key: String): String {
        return when {
            globalOn -> {
                // 早于 custom 一个级别
                globalEffectLabel
            }
            carplayOn -> {
                "定制音效"
            }
            effect20On -> {
                "臻品2.0"
            }
            else -> {
                super.keyToReadability(key)
            }
        }
    }

    /**
     * If global, carplay and effect20 are all off, activeAepPath keeps its previous value and is
     * loaded again.
     */
    fun refreshActivePath() {
        synchronized(lock) {
            if(globalOn){
                activeAepPath = globalAepPath
            }else if(carplayOn){
                activeAepPath = customAepPath
            }else if(effect20On){
                activeAepPath = effect20AepPath
            }
            pushParamsToNative()
        }
    }
}
