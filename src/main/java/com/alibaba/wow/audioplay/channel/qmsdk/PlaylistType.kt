/*
 * Lists the QQ Music playlist sources. PlaylistInfo saves these by ordinal, so their order
 * matters.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import androidx.annotation.Keep

@Keep
enum class PlaylistType {
    NONE,
    FAVOURITE,
    RECENT,
    SHEET,
    DAILY,
    DAILY_LIST,
    PERSONAL_RADIO,
    CLOUD_PLAY;

    val isNone: Boolean
        get() = this == NONE

    /**
     * Gives fresh paging state with no song IDs.
     */
    fun info(): PlaylistInfo {
        return PlaylistInfo(this)
    }
}
