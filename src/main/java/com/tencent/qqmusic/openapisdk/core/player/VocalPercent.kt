/*
 * Wraps a vocal volume level as an integer percentage, with nine shared presets from 0 to 160
 * exposed through getters and as an ordered list.
 */
package com.tencent.qqmusic.openapisdk.core.player

/**
 * The constructor accepts any Int, and equality is by value, so VocalPercent(140) equals
 * getHundredForty().
 */
data class VocalPercent(val value: Int) {

    companion object {
        private val ZERO = VocalPercent(0)
        private val TWENTY = VocalPercent(20)
        private val FORTY = VocalPercent(40)
        private val SIXTY = VocalPercent(60)
        private val EIGHTY = VocalPercent(80)
        private val HUNDRED = VocalPercent(100)
        private val HUNDRED_TWENTY = VocalPercent(120)
        private val HUNDRED_FORTY = VocalPercent(140)
        private val HUNDRED_SIXTY = VocalPercent(160)

        /**
         * The list is ascending in steps of 20, so index 7 holds 140, the level used by the config
         * default.
         */
        private val allPercents = listOf(
            ZERO,
            TWENTY,
            FORTY,
            SIXTY,
            EIGHTY,
            HUNDRED,
            HUNDRED_TWENTY,
            HUNDRED_FORTY,
            HUNDRED_SIXTY
        )

        fun getZero() = ZERO
        fun getTwenty() = TWENTY
        fun getForty() = FORTY
        fun getSixty() = SIXTY
        fun getEighty() = EIGHTY
        fun getHundred() = HUNDRED
        fun getHundredTwenty() = HUNDRED_TWENTY
        fun getHundredForty() = HUNDRED_FORTY
        fun getHundredSixty() = HUNDRED_SIXTY
        fun getAllPercents(): List<VocalPercent> = allPercents

    }
}
