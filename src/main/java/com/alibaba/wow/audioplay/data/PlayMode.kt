/*
 * Playback modes valued 1 to 4 with localized titles, where next() cycles them and both parseOf
 * overloads fall back to Repeat.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils

@Keep
enum class PlayMode(val value: Int, val title: String) {

    Repeat(1, StringResUtils.getString(R.string.repeat_playlist)),
    RepeatOne(2, StringResUtils.getString(R.string.repeat_one)),
    Shuffle(3, StringResUtils.getString(R.string.shuffle)),
    Normal(4, StringResUtils.getString(R.string.play_in_order));

    /**
     * Depends on value equalling index+1, so Shuffle (3) gives index 3 (Normal) and Normal (4)
     * gives 0 (Repeat).
     */
    fun next(): PlayMode = values()[(value % values().size)]
    fun toMap(): Map<String, Any> = mapOf("mode" to value, "name" to title)

    companion object {
        fun parseOf(name: String?): PlayMode = values().find { it.name == name } ?: Repeat
        fun parseOf(value: Int): PlayMode = values().find { it.value == value } ?: Repeat
    }
}
