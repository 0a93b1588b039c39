/*
 * Holds the super bass gain and freqCut, each clamped to 0 to 100 when built, plus three named
 * presets.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

/**
 * Description: 超重低音音效参数
 */
data class SoundEffectSuperBassParam(
    var gain: Int,
    var freqCut: Int
) : ISoundEffectParam {

    init {
        gain = checkValue(this.gain)
        freqCut = checkValue(this.freqCut)
    }

    /**
     * All the preset values are already within 0 to 100, so init keeps them as written.
     */
    companion object {

        // 自然沉浸
        val NATURAL_IMMERSION = SoundEffectSuperBassParam(60, 16)

        // 超低冲击
        val ULTRA_LOW_SHOCK = SoundEffectSuperBassParam(80, 18)

        // 虚拟超低音
        val VIRTUAL_SUBWOOFER = SoundEffectSuperBassParam(60, 4)
    }
}
