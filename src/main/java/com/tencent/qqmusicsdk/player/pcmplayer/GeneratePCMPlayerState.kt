/*
 * Source-only int constants for player states, with non-contiguous values from 0 to 9;
 * GeneratePCMPlayer does not reference them.
 */
package com.tencent.qqmusicsdk.player.pcmplayer

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class GeneratePCMPlayerState {
    companion object {
        const val STATE_IDLE = 0
        const val STATE_PREPARED = 2
        const val STATE_STARTED = 4
        const val STATE_PAUSED = 5
        const val STATE_ERRORED = 9
        const val STATE_COMPLETE = 7
        const val STATE_RELEASED = 8
    }
}
