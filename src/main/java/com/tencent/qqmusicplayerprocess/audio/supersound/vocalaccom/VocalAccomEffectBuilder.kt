/*
 * Serves as the player's audio-listener builder for the vocal-accompaniment module: it holds the
 * enabled flag and vocal scale that arrive as Bundle configuration, and it creates a
 * VocalAccomListenerImpl with a scale for each stream. setConfiguration is the only path that
 * changes state; setEnabled, init and release have no effect. A default scale set through
 * DEFAULT_VOCAL_SCALE_KEY becomes the current scale only when the next listener is created. A
 * direct scale change is forwarded at once to the latest listener. A companion flag, shared by all
 * instances, records that an enabled setting has arrived.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

class VocalAccomEffectBuilder : IAudioListenerBuilder {
    private val enabled = AtomicBoolean(false)
    /**
     * Null until a default scale is configured; after that, every later createAudioListener copies
     * it into vocalScale, which overwrites any direct scale change made in between.
     */
    private var initVocalScale: Int? = null
    private var vocalScale = PlayerVocalAccompanyAdjustImpl.DEFAULT_VOCAL_SCALE
    /**
     * Only the most recently created listener is kept, and only that listener receives later scale
     * changes.
     */
    private var vocalAccomListener: VocalAccomListenerImpl? = null
    override fun getId(): String = MODULE_ID

    /**
     * Returns false and leaves enabled unchanged.
     */
    override fun setEnabled(isEnabled: Boolean): Boolean = false

    override fun init(context: Context?) {
        // do nothing
    }

    override fun isEnabled(): Boolean = enabled.get()

    override fun release() {
        // do nothing
    }

    override fun createAudioListener(intent: Bundle): IAudioListener? {
        SDKLog.info(TAG, "createAudioEffect enter mInitVocalScale = $initVocalScale, mCurVocalScale = $vocalScale")
        val initScale = initVocalScale
        if (initScale != null) {
            if (initScale != vocalScale) {
                vocalScale = initScale
            } else {
                SDKLog.info(TAG, "createAudioEffect ignore same vocalScale")
            }
        } else {
            SDKLog.info(TAG, "createAudioEffect with mCurVocalScale because not change initVocalScale")
        }
        var scaleToSet = vocalScale
        val songInfo = intent.getParcelable<SongInfomation>("KEY_SONG_INFO")
        // Clamping applies only when song info is present and has at least one restriction;
        // otherwise the listener gets vocalScale as it is.
        if (songInfo?.isForbidVocalAccomPureVocal() == true || songInfo?.isForbidVocalAccomPureAccom() == true) {
            val limitAccom = if (songInfo?.isForbidVocalAccomPureAccom() == true) 152 else 160
            val limitVocal = if (songInfo?.isForbidVocalAccomPureVocal() == true) 8 else 0
            // Example: a stored scale of 160 on a song with the pure-accompaniment restriction
            // becomes 152, and 0 with the pure-vocal restriction becomes 8; vocalScale itself
            // keeps the unclamped value.
            scaleToSet = vocalScale.coerceIn(limitVocal..limitAccom)
            MLog.debug(TAG, "createAudioEffect limit vocalAccomPercent, scaleToSet = $scaleToSet")
        }
        vocalAccomListener = VocalAccomListenerImpl(scaleToSet)
        return vocalAccomListener
    }

    override fun setConfiguration(audioId: Int, bundle: Bundle) {
        if (bundle.containsKey(VOCAL_ACCOM_ENABLED_KEY)) {
            // Marks the shared flag as soon as the key is present, whatever its value.
            setConfigured(true)
            val enabled = bundle.getBoolean(VOCAL_ACCOM_ENABLED_KEY)
            if (this.enabled.get() != enabled) {
                SDKLog.info(TAG, "setConfiguration setEnabled enabled = $enabled")
                this.enabled.set(enabled)
            }
        }
        if (bundle.containsKey(VOCAL_SCALE_KEY)) {
            val vocalScale: Int = bundle.getInt(VOCAL_SCALE_KEY)
            SDKLog.info(TAG, "setConfiguration vocalScale = $vocalScale")
            if (vocalScale != this.vocalScale) {
                this.vocalScale = vocalScale
                // The new scale reaches the current listener without the per-song clamp used at
                // creation.
                vocalAccomListener?.setVocalScale(vocalScale)
            }
        }
        if (bundle.containsKey(DEFAULT_VOCAL_SCALE_KEY)) {
            val defaultVocalScale: Int = bundle.getInt(DEFAULT_VOCAL_SCALE_KEY)
            SDKLog.info(TAG, "setConfiguration mInitVocalScale = $initVocalScale, mCurVocalScale = $vocalScale")
            // Only stores the default, which takes effect at the next createAudioListener.
            if (initVocalScale == null || defaultVocalScale != initVocalScale) {
                initVocalScale = defaultVocalScale
            }
        }
    }

    override fun getConfiguration(audioId: Int, param: Bundle?): Bundle {
        // Returns a fresh Bundle with both keys every time, regardless of audioId and param.
        return Bundle().also {
            it.putInt(VOCAL_SCALE_KEY, vocalScale)
            it.putBoolean(VOCAL_ACCOM_ENABLED_KEY, enabled.get())
        }
    }

    override fun setOnBuilderStateChangedListener(onBuilderStateChangedListener: OnBuilderStateChangedListener?) {
        // do nothing
    }

    companion object {
        const val TAG = "VocalAccomEffectBuilder"

        const val MODULE_ID = "sfx.module.supersound.VocalAccom"

        const val VOCAL_SCALE_KEY = "KEY_VOCAL_SCALE"

        const val DEFAULT_VOCAL_SCALE_KEY = "KEY_DEFAULT_VOCAL_SCALE"

        const val VOCAL_ACCOM_ENABLED_KEY = "KEY_VOCAL_ACCOM_ENABLED"

        const val RANGE_SUFFIX ="_5:2000"

        // 标识是否收到过人声伴奏开关的配置
        private var configured = false

        fun isConfigured() = configured

        /**
         * The flag lives in the companion, so it is shared by all builders; inside this file it is
         * only ever set to true.
         */
        fun setConfigured(configured: Boolean) {
            VocalAccomEffectBuilder.configured = configured
        }
    }
}
