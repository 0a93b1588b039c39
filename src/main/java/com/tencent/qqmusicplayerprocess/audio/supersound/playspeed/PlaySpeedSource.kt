/*
 * Tells which kind of playback a play-speed listener serves.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.playspeed

enum class PlaySpeedSource {
    SONG_PLAY,
    PART_PLAY
}
