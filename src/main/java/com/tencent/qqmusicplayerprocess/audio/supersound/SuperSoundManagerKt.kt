/*
 * Linearly maps a normalized value onto the item's range; min -12, max 12 and 0.25 give -6.
 */
@file:JvmName("SuperSoundManagerKt")

package com.tencent.qqmusicplayerprocess.audio.supersound

import com.tencent.qqmusic.supersound.SSEditableEffectParamItem

/**
 * 将归一化值[0,1]转换为实际参数值
 */
fun SSEditableEffectParamItem.denormalizeValue(normalizedValue: Float): Float {
    return (maxValue - minValue) * normalizedValue + minValue
}
