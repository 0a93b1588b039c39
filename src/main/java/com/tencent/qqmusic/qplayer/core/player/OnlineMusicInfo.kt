package com.tencent.qqmusic.qplayer.core.player

/**
 * Fields stay private and are read through these getters.
 */
data class OnlineMusicInfo(
    private val url: String?,
    private val eKey: String?,
    private val rate: Int
) {
    fun getEKeyValue(): String? {
        return eKey
    }

    fun getRateValue(): Int {
        return rate
    }

    fun getUrlValue(): String? {
        return url
    }
}
