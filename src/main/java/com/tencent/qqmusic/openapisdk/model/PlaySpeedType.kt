/*
 * Names two content kinds, SONG and LONG_AUDIO, with no data.
 */
package com.tencent.qqmusic.openapisdk.model

enum class PlaySpeedType {
    SONG,
    LONG_AUDIO
}
