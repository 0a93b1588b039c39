/*
 * Supplies SuperSoundGalaxyAEPFileEffect instances to the player's audio-listener framework. Each
 * createAudioListener call builds a new effect and runs its setup at once. The configuration,
 * state-listener, init and release hooks do nothing, and the builder always reports itself
 * enabled.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.galaxyFile

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListener
import com.tencent.qqmusic.mediaplayer.audiofx.IAudioListenerBuilder
import com.tencent.qqmusic.mediaplayer.audiofx.OnBuilderStateChangedListener

class SuperSoundGalaxyAEPFileEffectBuilder : IAudioListenerBuilder {

    private val TAG = "SuperSoundGalaxyAEPFileEffectBuilder"
    private val builderId: String = "SuperSoundGalaxyAEPFileEffectBuilder"

    override fun createAudioListener(arg: Bundle): IAudioListener? {
        // The Bundle is unused and the setup result is ignored, so the effect is returned even
        // when initialization failed.
        return SuperSoundGalaxyAEPFileEffect().apply {
            initSpatialInst()
        }
    }

    override fun getConfiguration(_cmd: Int, arg: Bundle?): Bundle? {
        return null
    }

    override fun setConfiguration(_cmd: Int, arg: Bundle) {

    }

    override fun setOnBuilderStateChangedListener(listener: OnBuilderStateChangedListener?) {

    }

    override fun getId(): String {
        return builderId
    }

    override fun init(context: Context?) {

    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun release() {

    }

    /**
     * Ignores the flag and always returns false.
     */
    override fun setEnabled(flag: Boolean): Boolean {
        return false
    }
}
