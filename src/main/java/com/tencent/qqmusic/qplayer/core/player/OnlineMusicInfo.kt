/*
 * Immutable holder for a track's URL, eKey and rate, exposed through read-only getters.
 */
package com.tencent.qqmusic.qplayer.core.player

data class OnlineMusicInfo(
    private val url: String?,
    private val eKey: String?,
    private val rate: Int
) {
    val eKeyValue: String?
        get() = eKey

    val rateValue: Int
        get() = rate

    val urlValue: String?
        get() = url
}
