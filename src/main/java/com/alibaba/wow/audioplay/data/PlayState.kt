/*
 * Player status with numeric values and localized titles, fetched once when the enum first
 * initializes, and each flag tests one state.
 */
package com.alibaba.wow.audioplay.data

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils

enum class PlayState(val value: Int, val title: String) {
    IDLE(0, StringResUtils.getString(R.string.not_play)),
    PLAYING(1, StringResUtils.getString(R.string.play)),
    PAUSE(2, StringResUtils.getString(R.string.pause));

    val isIdle get() = this == IDLE
    val isPlaying get() = this == PLAYING
    val isPaused get() = this == PAUSE
}
