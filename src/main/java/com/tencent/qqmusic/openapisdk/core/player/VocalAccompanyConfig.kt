/*
 * Holds vocal accompaniment settings: starting vocal level, replay flag and play-state retention
 * flag.
 */
package com.tencent.qqmusic.openapisdk.core.player

data class VocalAccompanyConfig(
    val defaultVocalPercent: VocalPercent = VocalPercent.getHundredForty(),
    val replay: Boolean = false,
    val keepPlayStateWhenVocalStateChange: Boolean = false
)
