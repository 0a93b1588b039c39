/*
 * Source-only int constants naming why a pause was requested; they are passed as `from` to
 * requestPause and logged by pauseInternal.
 */
package com.tencent.qqmusicsdk.player.pcmplayer

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class GeneratePCMPlayerFromInfo {
    companion object {
        const val FROM_CONTROL = 0x1
        const val FROM_AUDIO_FOCUS_LOSS = 0x2
        const val FROM_AUDIO_ROUTE_CHANGE = 0x3
    }
}
