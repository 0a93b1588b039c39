/*
 * Supplies fixed arrays of audio-effect keys, one per playback case, for a listener interceptor to
 * admit. Each accessor returns the shared array held in a companion var, so reassigning that var
 * changes what later calls return, and editing a returned array changes it for every caller.
 */
package com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener

import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect

class AudioEffectInterceptStrategy {

    companion object {
        /**
         * Holds all four keys; every other array here is a subset of it.
         */
        var allKeys: Array<String> = arrayOf(
            SuperResolutionEffect.tag,
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        /**
         * Same entries as srSuperSoundKeys, so dolbyEffectKeys and galaxyLoudnessEffectKeys give
         * equal key sets.
         */
        var srSuperSoundListenerKeys: Array<String> = arrayOf(
            SuperResolutionEffect.tag,
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        /**
         * Smallest set: only the two keys that every array here shares.
         */
        var superSoundKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        var srSuperSoundKeys: Array<String> = arrayOf(
            SuperResolutionEffect.tag,
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        /**
         * Same entries as loudnessKeys, so masterTapeSREffectKeys and surroundSoundEffectKeys give
         * equal key sets.
         */
        var loudnessListenerKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        var loudnessKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.logTag
        )

        /** The key set for each playing case of APlayer.initAudioListenerInterceptor. */
        fun exclusiveEffectKeys(): Array<String> = allKeys

        fun dolbyEffectKeys(): Array<String> = srSuperSoundListenerKeys

        fun galaxyLoudnessEffectKeys(): Array<String> = srSuperSoundKeys

        fun excellentQualityEffectKeys(): Array<String> = superSoundKeys

        fun masterTapeSREffectKeys(): Array<String> = loudnessListenerKeys

        fun surroundSoundEffectKeys(): Array<String> = loudnessKeys
    }
}
