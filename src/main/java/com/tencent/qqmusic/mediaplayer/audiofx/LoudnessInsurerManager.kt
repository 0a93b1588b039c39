/*
 * Reads loudness-normalization settings from remote config and decides which loudness method to
 * configure on a LoudnessInsurer. Object initialization parses the CONFIG_KEY JSON, using the
 * serialized defaults as the fallback, then asks for the config again with a refresh callback, and
 * finally reads UPDATE_ENABLE_KEY into the enabled flag. applyLoudness picks either the
 * apply-gain-with-limiter path (also taken for spatial audio) or the limited-by-peak path, and
 * records the chosen method in currentMethod. updateVolumeState compares that method with the
 * player's auto-method state to set the updating flag and flip enabled, which in turn gates the
 * limiter path.
 */
package com.tencent.qqmusic.mediaplayer.audiofx

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import java.util.concurrent.atomic.AtomicBoolean

object LoudnessInsurerManager {

    /** MLog tag. */
    private const val TAG = "LoudnessInsurerManager"
    /**
     * Int flags used only inside applyLoudness to mark whether streamType is the spatial audio
     * stream.
     */
    private const val ENABLED_VALUE = 1
    private const val DISABLED_VALUE = 0

    /**
     * Same number as the JSON key "6" and the method of the default apply-gain-with-limiter
     * config.
     */
    const val METHOD_APPLY_GAIN_WITH_LIMITER = 6

    /**
     * 是否在更新中
     */
    private val updating = AtomicBoolean(false)

    /** 当前在用的 method*/
    var currentMethod: Int = 0
        private set

    const val UPDATE_ENABLE_KEY = "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE"
    const val CONFIG_KEY = "AutoVolumeMethods"
    const val LOUDNESS_VAL_KEY = "KEY_LOUDNESS_VAL"
    const val LOUDNESS_DOLBY_VAL_KEY = "KEY_LOUDNESS_DOLBY_VAL"

    /**
     * Null when the init parse fails. The refresh callback only ever replaces it with a non-null
     * value, and applyLoudness may rewrite the section fields of its nested configs in place.
     */
    var config: AutoVolumeMethods? = null
        private set
    /**
     * Starts from the remote UPDATE_ENABLE_KEY boolean, where a missing or unparsable value gives
     * false. After that, each updateVolumeState call overwrites it, and it gates only
     * isApplyGainWithLimiterActive.
     */
    private var enabled = false

    /**
     * Returns the same value as isConfigEnabled: true only when config exists and enable is
     * exactly 1.
     */
    val isEnabled: Boolean
        get() = isConfigEnabled

    val isConfigEnabled: Boolean
        get() = config?.enable == 1

    val limitedByPeakConfig
        get() = config?.limitedByPeakConfig

    val applyGainWithLimiterConfig
        get() = config?.applyGainWithLimiterConfig

    /**
     * The remote key is read again on every access. The result is 0f when serializing the default,
     * parsing, or the stored value yields null.
     */
    val targetDolbyLoudness: Float
        get() {
            val defaultJson = try {
                GsonUtils.toJson(0f)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "getTargetDolbyLoudness")
                null
            }
            val json = QQMusicConfigNew.getRemoteConfigGetter().invoke(LOUDNESS_DOLBY_VAL_KEY, false, defaultJson, null)
            val value = try {
                GsonUtils.fromJson(json, Float::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "getTargetDolbyLoudness")
                null
            }
            return value ?: 0f
        }

    fun isUpdating(): Boolean {
        return updating.get()
    }

    /**
     * Unlike isLimitedByPeakActive, this also needs the enabled flag, so updateVolumeState(true)
     * switches the limiter path off.
     */
    val isApplyGainWithLimiterActive: Boolean
        get() = isConfigEnabled && config?.applyGainWithLimiterConfig != null && enabled

    val isLimitedByPeakActive: Boolean
        get() = isConfigEnabled && config?.limitedByPeakConfig != null

    /**
     * A null config counts as 0, so the result is false.
     */
    val isGalaxyEnabled: Boolean
        get() = (config?.loudnessInsurerForGalaxy ?: 0) > 0

    /**
     * The config is parsed before getRemoteConfig is called, so a config delivered by the callback
     * replaces the one read here.
     */
    init {
        val defaultConfigJson = try {
            GsonUtils.toJson(AutoVolumeMethods.getDefault())
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
            null
        }
        val configJson = QQMusicConfigNew.getRemoteConfigGetter().invoke(CONFIG_KEY, false, defaultConfigJson, null)
        config = try {
            GsonUtils.fromJson(configJson, AutoVolumeMethods::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
            null
        }
        MLog.info(TAG, "init config $config");
        getRemoteConfig()
        val defaultEnableJson = try {
            GsonUtils.toJson(false)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
            null
        }
        val enableJson = QQMusicConfigNew.getRemoteConfigGetter().invoke(UPDATE_ENABLE_KEY, false, defaultEnableJson, null)
        val enableValue = try {
            GsonUtils.fromJson(enableJson, Boolean::class.javaObjectType)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "<clinit>")
            null
        }
        enabled = enableValue == true
    }

    /**
     * A null result or a failed parse is ignored, so the previous config stays in place. Any
     * successful parse replaces config as a whole.
     */
    fun getRemoteConfig() {
        QQMusicConfigNew.getRemoteConfigGetter().invoke(CONFIG_KEY, true, null) { json: String? ->
            val autoVolumeMethods = try {
                GsonUtils.fromJson(json, AutoVolumeMethods::class.java)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager\$getRemoteConfig\$\$inlined\$getRemoteConfigLoadAsync\$default\$1", "invoke")
                null
            }
            if (autoVolumeMethods != null) {
                MLog.info(TAG, "refresh autoVolumeMethods:$autoVolumeMethods")
                config = autoVolumeMethods
            }
        }
    }

    fun setUpdating(updating: Boolean) {
        this.updating.set(updating);
    }

    /**
     * 更新音量适配状态
     */
    fun updateVolumeState(isPlayerStateUseAutoMethod: Boolean) {
        // Here last means currentMethod equals the limited-by-peak method. Updating becomes true
        // when that differs from the requested auto state. Example: currentMethod 0, peak method
        // 0, argument false → last is true and next is false, so updating is true and enabled is
        // true. With a null config, last is false.
        val limiterMethod = config?.limitedByPeakConfig
        val last = (limiterMethod != null) && (currentMethod == limiterMethod.method)
        val next = isPlayerStateUseAutoMethod
        val state = (last != next)
        setUpdating(state)
        enabled = !isPlayerStateUseAutoMethod
    }

    /**
     * Returns true only when loudnessInsurer.config returns 0L. It returns false without calling
     * it when the selected branch has no config.
     */
    fun applyLoudness(loudnessInsurer: LoudnessInsurer, currentTrackLoudnessLevel: Double, targetLoudnessLevel: Double, streamType: Int): Boolean {
        var ret = false
        // 4000: spatial audio stream
        val isSpatialAudio = if(streamType == 4000) ENABLED_VALUE else DISABLED_VALUE
        if(isApplyGainWithLimiterActive || isSpatialAudio != DISABLED_VALUE) {
            // For spatial audio without an apply-gain config, this returns false and never falls
            // through to the peak branch.
            val config = applyGainWithLimiterConfig ?: return ret
            currentMethod = config.method
            
            // For spatial audio while the limiter path is inactive, currentMethod records the peak
            // method, while the call below still passes this config's method and sections.
            if(isSpatialAudio != DISABLED_VALUE && !isApplyGainWithLimiterActive) {
                limitedByPeakConfig?.let {
                    currentMethod = it.method
                }
            }

            val defaultValJson = try {
                GsonUtils.toJson(0f)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "doLoudnessInsurer")
                null
            }
            val valJson = QQMusicConfigNew.getRemoteConfigGetter().invoke(LOUDNESS_VAL_KEY, false, defaultValJson, null)
            val parsedVal = try {
                GsonUtils.fromJson(valJson, Float::class.javaObjectType)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/mediaplayer/audiofx/LoudnessInsurerManager", "doLoudnessInsurer")
                null
            }
            val valStr = parsedVal ?: 0f
            // A nonzero remote value v shifts both sections, for example v = -10 gives upsection
            // 8.5 and downsection 7.5. The values stay on the shared config, so later calls keep
            // them even after the key returns to 0.
            if(valStr != 0f)
            {
                config.upsection = (18.5f + valStr).toDouble()
                config.downsection = (valStr + 17.5f).toDouble()
            }
            ret = loudnessInsurer.config(targetLoudnessLevel, currentTrackLoudnessLevel, config.upsection, config.downsection, config.method, streamType) == 0L
            MLog.info(TAG, "doLoudnessInsurer loudnessInsurer applyGain ret $ret")
        } else if(isLimitedByPeakActive) {
            val config = limitedByPeakConfig ?: return ret
            currentMethod = config.method
            ret = loudnessInsurer.config(targetLoudnessLevel, currentTrackLoudnessLevel, config.upsection, config.downsection, config.method, streamType) == 0L
            MLog.info(TAG, "doLoudnessInsurer loudnessInsurer limitedWithPeak ret $ret")
        }
        return ret
    }

    /**
     * The JSON keys "0" and "6" map to the peak-limited and apply-gain-with-limiter method
     * configs. The apply-gain default exists only in low-memory or car mode, with up 7.0, down
     * 5.0, method 6 and preamp 1.
     */
    data class AutoVolumeMethods(
        @SerializedName("enable")
        val enable: Int = 1,

        @SerializedName("0")
        val limitedByPeakConfig: AutoVolumeMethodsConfig = AutoVolumeMethodsConfig(),

        @SerializedName("6")
        var applyGainWithLimiterConfig: AutoVolumeMethodsConfig? = if(QQMusicConfigNew.isLowMemoryMode() || QQMusicConfigNew.getCarMode()) AutoVolumeMethodsConfig(7.0, 5.0, 6, 1) else null,

        @SerializedName("loudnessInsurerForGalaxy")
        val loudnessInsurerForGalaxy: Int = 0

    ) {
        /**
         * upsection defaults to 18.0 in low-memory mode and 11.9 otherwise. The section fields are
         * var because applyLoudness overwrites them.
         */
        data class AutoVolumeMethodsConfig(
            @SerializedName("upsection")
            var upsection: Double = if(QQMusicConfigNew.isLowMemoryMode()) 18.0 else 11.9,

            @SerializedName("downsection")
            var downsection: Double = 8.0,

            @SerializedName("method")
            var method: Int = 0,

            @SerializedName("preamp")
            var preamp: Int = 1
        )

        companion object {
            fun getDefault(): AutoVolumeMethods {
                return DEFAULT
            }

            /**
             * This is built once, when the companion first initializes, so the low-memory and
             * car-mode checks reflect the mode at that moment, and getDefault always returns this
             * same instance.
             */
            private val DEFAULT = AutoVolumeMethods()
        }
    }
}
