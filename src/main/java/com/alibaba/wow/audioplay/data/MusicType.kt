/*
 * Content categories with a wire string and a numeric code, and both lookups fall back to MUSIC.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
enum class MusicType(val type: String, val value: Int) {
    MUSIC("music", 1),
    PROGRAM("program", 2),
    NOVEL("novel", 3),
    STORY("story", 4),
    CHILDREN_SONG("children_song", 5),
    RADIO("radio", 6),
    NEWS("news", 7);

    companion object {
        /**
         * Null or unknown text such as "podcast" yields MUSIC, never null.
         */
        fun parseOf(type: String?): MusicType = values().find { it.type == type } ?: MUSIC
        fun valueOf(value: Int): MusicType = values().find { it.value == value } ?: MUSIC
    }
}
