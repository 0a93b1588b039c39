package com.tencent.qqmusic.mediaplayer.audiofx.iAudioListener

import com.tencent.qqmusic.mediaplayer.audiofx.LoudnessInsurer
import com.tencent.qqmusicplayerprocess.audio.supersound.AudioEffectListener
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundEffect
import com.tencent.qqmusicplayerprocess.audio.supersound.superresolution.SuperResolutionEffect

class AudioEffectInterceptStrategy {

    companion object {
        /**
         * Each array is one set of listener keys for AudioEffectInterceptor.addStrategy. The
         * arrays are vars, so reassigning one changes only what later addStrategy calls copy in.
         */
        var allKeys: Array<String> = arrayOf(
            SuperResolutionEffect.getTag(),
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )

        var srSuperSoundListenerKeys: Array<String> = arrayOf(
            SuperResolutionEffect.getTag(),
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )

        var superSoundKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )

        /**
         * Holds the same keys as srSuperSoundListenerKeys.
         */
        var srSuperSoundKeys: Array<String> = arrayOf(
            SuperResolutionEffect.getTag(),
            SuperSoundEffect.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )

        var loudnessListenerKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )

        /**
         * Holds the same keys as loudnessListenerKeys.
         */
        var loudnessKeys: Array<String> = arrayOf(
            SuperSoundEffect.getAudioEffectKey(),
            LoudnessInsurer.getAudioEffectKey(),
            AudioEffectListener.getLogTag()
        )
    }
}
