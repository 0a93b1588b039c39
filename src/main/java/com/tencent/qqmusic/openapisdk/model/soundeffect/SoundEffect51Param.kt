/*
 * Holds the 5.1 surround parameters: six per-channel weights that are clamped to 0 to 100, plus
 * distance and front and rear angles that use the three-step Level enum. The class has a mirror
 * helper for Level and a shared DEFAULT preset.
 */
package com.tencent.qqmusic.openapisdk.model.soundeffect

import com.google.gson.annotations.SerializedName

/**
 * Description: 5.1环绕声音效参数
 */
data class SoundEffect51Param(
    var distance: Level,
    var leftFrontWeight: Int,
    var rightFrontWeight: Int,
    var centerWeight: Int,
    var bassWeight: Int,
    var leftRearWeight: Int,
    var rightRearWeight: Int,
    var frontAngle: Level,
    var rearAngle: Level
) : ISoundEffectParam {
    /**
     * Only the Int weights are clamped, because the Level fields can only hold 0, 50 or 100.
     */
    init {
        leftFrontWeight = checkValue(this.leftFrontWeight)
        rightFrontWeight = checkValue(this.rightFrontWeight)
        centerWeight = checkValue(this.centerWeight)
        bassWeight = checkValue(this.bassWeight)
        leftRearWeight = checkValue(this.leftRearWeight)
        rightRearWeight = checkValue(this.rightRearWeight)
    }

    enum class Level(val level: Int) {
        /**
         * Gson reads and writes these exact strings, so "min" is lowercase while the other two
         * constants are uppercase.
         */
        @SerializedName("min")
        MIN(0),
        @SerializedName("MIDDLE")
        MIDDLE(50),
        @SerializedName("MAX")
        MAX(100);
    }

    /**
     * This zero-argument overload builds a new instance from the current fields, so init clamps
     * them again.
     */
    fun copy(): SoundEffect51Param {
        return SoundEffect51Param(
            distance,
            leftFrontWeight,
            rightFrontWeight,
            centerWeight,
            bassWeight,
            leftRearWeight,
            rightRearWeight,
            frontAngle,
            rearAngle
        )
    }

    /**
     * Swaps the two ends, MIN and MAX, and leaves MIDDLE unchanged.
     */
    fun revertLevel(level: Level): Level {
        return when (level) {
            Level.MIN -> Level.MAX
            Level.MAX -> Level.MIN
            else -> Level.MIDDLE
        }
    }

    companion object {
        /**
         * Front and center weights are 60, bass and rear weights are 50, and every Level is
         * MIDDLE.
         */
        val DEFAULT = SoundEffect51Param(
            Level.MIDDLE,
            60,
            60,
            60,
            50,
            50,
            50,
            Level.MIDDLE,
            Level.MIDDLE
        )
    }
}
