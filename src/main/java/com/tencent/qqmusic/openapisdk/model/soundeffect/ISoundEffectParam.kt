/*
 * Clamps any Int into the range 0 to 100 for effect parameters; for example, 150 becomes 100 and
 * -5 becomes 0.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

interface ISoundEffectParam {
    fun checkValue(value: Int): Int {
        return when {
            value > MAX -> MAX
            value < MIN -> MIN
            else -> value
        }
    }

    companion object {
        private const val MIN = 0
        private const val MAX = 100
    }
}
