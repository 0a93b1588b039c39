/*
 * Converts between the player's SuperSoundDfxSetting and the SDK's AdvancedEqualizer by copying
 * the five effect values in either direction.
 */
package com.tencent.qqmusic.qplayer.core.equalizer

import com.tencent.qqmusic.openapisdk.model.AdvancedEqualizer
import com.tencent.qqmusicplayerprocess.audio.supersound.SuperSoundDfxSetting

/**
 * The arguments are positional, so their order must match the AdvancedEqualizer constructor.
 */
fun SuperSoundDfxSetting.toAdvancedEqualizer(): AdvancedEqualizer {
    return AdvancedEqualizer(
        fidelity, ambience, surround, dynamicBoost, hyperBase
    )
}

/**
 * AdvancedEqualizer扩展函数: 应用高级音效配置到SuperSoundDfxSetting
 */
fun AdvancedEqualizer.applyAdvancedEqualizer(superSoundDfxSetting: SuperSoundDfxSetting): SuperSoundDfxSetting {
    // The given setting is changed in place and returned. Inside apply, this refers to the
    // setting, so the labeled this is what reads the equalizer's values.
    return superSoundDfxSetting.apply{
        fidelity= this@applyAdvancedEqualizer.fidelity
        ambience= this@applyAdvancedEqualizer.ambience
        surround= this@applyAdvancedEqualizer.surround
        this.dynamicBoost= this@applyAdvancedEqualizer.dynamicBoost
        this.hyperBase = this@applyAdvancedEqualizer.hyperBase
    }
}
