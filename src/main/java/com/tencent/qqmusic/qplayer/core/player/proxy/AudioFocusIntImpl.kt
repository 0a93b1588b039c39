/*
 * Routes audio focus requests and releases to an injected IAudioFocusProxy when one is given, and
 * otherwise to a NormalAudioFocus built from the constructor context. Because proxy is a
 * constructor val, the choice is fixed for each instance, so a request and its matching abandon
 * always reach the same handler. The constructor also looks up the system AudioManager. It logs
 * rather than throws if the context is null or the lookup fails.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.media.AudioManager
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.player.IAudioFocusProxy
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.player.listener.AudioFocusInt
import com.tencent.qqmusicsdk.player.listener.NormalAudioFocus

class AudioFocusIntImpl(context: Context?, private val proxy: IAudioFocusProxy?) : AudioFocusInt {
    private val TAG = "NormalAudioFocus"
    /**
     * Deferred, so a NormalAudioFocus is built only when no proxy exists and a request or abandon
     * actually falls back to it.
     */
    private val normalAudioFocusLazy: Lazy<NormalAudioFocus> = lazy {
        NormalAudioFocus(context)
    }

    private var audioManager: AudioManager? = null

    // Fallback used when no external audio focus proxy is supplied
    private val normalAudioFocus: NormalAudioFocus
        get() = normalAudioFocusLazy.value

    init {
        try {
            if (context != null) {
                audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            } else {
                MLog.error(TAG, "context is null")
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/player/proxy/AudioFocusIntImpl", "<init>")
            MLog.errorException(TAG, t)
        }
    }

    override fun requestAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean {
        if (proxy != null) {
            return proxy.requestAudioFocus(listener)
        }
        return normalAudioFocus.requestAudioFocus(listener)
    }

    override fun initialize(context: Context?) {
        // Only the proxy receives the new context; the fallback keeps the context captured at
        // construction.
        proxy?.setContext(context)
    }

    override fun abandonAudioFocus(listener: AudioManager.OnAudioFocusChangeListener?): Boolean {
        if (proxy != null) {
            return proxy.abandonAudioFocus(listener)
        }
        return normalAudioFocus.abandonAudioFocus(listener)
    }
}
