/*
 * Models a named equalizer preset as an ordered map from band label to gain, with a fixed all-zero
 * preset and one shared, mutable custom preset. Gain arrays follow map insertion order, which is
 * BAND_LIST order for both built-in presets.
 */
package com.tencent.qqmusic.openapisdk.model

import android.text.TextUtils

data class EqualizerItem(
    val id: Int,
    val name: String,
    val map: LinkedHashMap<String, Float>
) {

    /**
     * Sizes must match, then each of this map's keys is looked up in the other; a missing key
     * yields null and fails, so key order never matters.
     */
    private fun equalsOnlyEqValue(thatSetting: EqualizerItem): Boolean {
        if (thatSetting.map.size != map.size) return false
        var value = true
        map.keys.forEach {
            value = value and (thatSetting.map[it] == map[it])
        }
        return value
    }

    fun floatArrayEQ(): FloatArray = map.values.toFloatArray()

    /**
     * Truncates toward zero, so 2.7 becomes 2 and -1.5 becomes -1.
     */
    fun intArrayEQ() = floatArrayEQ().map { it.toInt() }.toIntArray()

    override fun equals(other: Any?): Boolean {
        if (other !is EqualizerItem) return false
        // An empty name makes every comparison false, even with itself, and the id takes no part.
        return !TextUtils.isEmpty(name) &&
                name == other.name &&
                equalsOnlyEqValue(other)
    }

    override fun hashCode(): Int = 31 * id + name.hashCode()

    override fun toString(): String = "EqualizerItem(id=$id, name=$name, map=$map)"

    companion object {
        val BAND_LIST: ArrayList<String> =
            arrayListOf("32", "62", "125", "250", "500", "1k", "2k", "4k", "8k", "16k")

        private val DEFAULT_CUSTOM_FLOAT_ARRAY =
            floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        val CLOSE: EqualizerItem = EqualizerItem(0, "关闭", (LinkedHashMap<String, Float>().apply {
            BAND_LIST.forEach {
                put(it, 0f)
            }
        }))

        val CUSTOM: EqualizerItem = EqualizerItem(10000, "自定义", (LinkedHashMap<String, Float>().apply {
            DEFAULT_CUSTOM_FLOAT_ARRAY.forEachIndexed { index, f ->
                put(BAND_LIST[index], f)
            }
        }))

        /**
         * Mutates and returns the single CUSTOM instance; values go to bands by index, so more
         * than ten values throw IndexOutOfBoundsException and fewer leave the later bands absent.
         */
        fun updateCustomEqualizerItem(floatArray: FloatArray): EqualizerItem {
            CUSTOM.map.clear()
            floatArray.forEachIndexed { index, f ->
                CUSTOM.map[BAND_LIST[index]] = f
            }
            return CUSTOM
        }

        fun updateCustomEqualizerItem(intArray: IntArray): EqualizerItem {
            return updateCustomEqualizerItem(intArray.map { it.toFloat() }.toFloatArray())
        }
    }
}
