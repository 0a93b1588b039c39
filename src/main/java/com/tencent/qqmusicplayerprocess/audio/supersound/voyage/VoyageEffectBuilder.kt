/*
 * Factory and configuration point for the voyage effect. Each createAudioListener call builds a
 * new VoyageListenerImpl and remembers the latest one. setConfiguration reads three optional
 * bundle keys. The enabled flag is stored only to be reported back. The event callback is saved
 * for future listeners and pushed to the current one. The effect directory is written to
 * VoyageListenerImpl's shared static value, which is read when a native instance is created.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.voyage

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("NonAsciiCharacters")
class VoyageEffectBuilder : IAudioListenerBuilder {
    companion object {
        private const val TAG = "VoyageEffectBuilder"
        const val ID = "voyage"
        const val ENABLED_KEY = "KEY_VOYAGE_ENABLED"
        const val EVENT_CALLBACK_KEY = "KEY_VOYAGE_EventCallBack"
        const val EFFECT_JSON_DIR_KEY = "KEY_VOYAGE_EFFECT_JSON_DIR"
    }

    /**
     * Changed only through setConfiguration. Returned by isEnabled and getConfiguration, but not
     * consulted when listeners are created.
     */
    private val enabled = AtomicBoolean(false)

    private var eventCallback: VoyageEventCallback? = null
    /**
     * Only the most recently created listener receives later callback changes.
     */
    private var listener: VoyageListenerImpl? = null

    override fun createAudioListener(bundle: Bundle): IAudioListener? {
        return VoyageListenerImpl().also {
            it.setEventCallback(eventCallback)
            listener = it
        }
    }

    override fun getConfiguration(param: Int, bundle: Bundle?): Bundle? {
        val result = Bundle()
        result.putBoolean(ENABLED_KEY, enabled.get())
        return result
    }

    override fun setConfiguration(param: Int, bundle: Bundle) {
        if (bundle.containsKey(ENABLED_KEY)) {
            val enabled = bundle.getBoolean(ENABLED_KEY)
            if (this.enabled.get() != enabled) {
                SDKLog.info(TAG, "setConfiguration setEnabled enabled = $enabled")
                this.enabled.set(enabled)
            }
        }
        if (bundle.containsKey(EVENT_CALLBACK_KEY)) {
            // A value that is not a VoyageEventCallback becomes null, which clears the callback
            // here and on the current listener.
            eventCallback = bundle.getSerializable(EVENT_CALLBACK_KEY) as? VoyageEventCallback
            MLog.debug(TAG, "setConfiguration setEventCallback $eventCallback")
            listener?.setEventCallback(eventCallback)
        }

        if (bundle.containsKey(EFFECT_JSON_DIR_KEY)) {
            VoyageListenerImpl.setEffectDir(bundle.getString(EFFECT_JSON_DIR_KEY))
        }

        // Fires after every call, even when none of the keys were present.
        eventCallback?.onEvent("setConfiguration end ",null)
    }

    override fun setOnBuilderStateChangedListener(stateChangedListener: OnBuilderStateChangedListener?) {
    }

    override fun getId(): String {
        return ID
    }

    override fun init(context: Context?) {

    }

    override fun release() {
    }

    override fun isEnabled(): Boolean {
        return enabled.get()
    }

    /**
     * Always returns false and leaves the flag unchanged. Only ENABLED_KEY in setConfiguration
     * changes it.
     */
    override fun setEnabled(enabled: Boolean): Boolean {
        return false
    }
}
