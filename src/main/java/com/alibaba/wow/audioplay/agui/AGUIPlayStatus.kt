package com.alibaba.wow.audioplay.agui

/**
 * Player status codes that AGMC reports in onStatusCallback, in the order a playback passes them.
 */
enum class AGUIPlayStatus(val value: Int) {
    PLAYER_STATUS_IDLE(0),
    PLAYER_STATUS_PREPARING(1),
    PLAYER_STATUS_PREPARED(2),
    PLAYER_STATUS_STARTED(3),
    PLAYER_STATUS_PAUSED(4),
    PLAYER_STATUS_STOPPED(5),
    PLAYER_STATUS_COMPLETED(6),
    PLAYER_STATUS_ERROR(7);

    @get:JvmName("isPlayingStatus")
    val isPlaying get() = this == PLAYER_STATUS_STARTED

    val isPaused get() = this == PLAYER_STATUS_PAUSED

    fun isPlaying() = this == PLAYER_STATUS_STARTED

    companion object {
        /** Unknown codes give IDLE. */
        fun fromStatus(status: Int): AGUIPlayStatus = values().find { it.value == status } ?: PLAYER_STATUS_IDLE

        /** True for codes past the last known status. */
        fun isAfterLastStatus(status: Int): Boolean = status > values().last().value
    }
}
