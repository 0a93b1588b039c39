/*
 * Gathers the keys of every added strategy into one set and admits a listener only if its
 * non-empty key is in it.
 */
package com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener

class AudioEffectInterceptor {
    val keys = HashSet<String>()

    fun addStrategy(strategy: Array<String>) {
        keys.addAll(strategy)
    }

    fun isListenerAllowed(listener: IAudioListener?): Boolean {
        if (listener == null || listener.key.isNullOrEmpty()) {
            return false
        }
        return keys.contains(listener.key)
    }
}
