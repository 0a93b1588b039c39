/*
 * Immutable record of a cache path, its bitrate and a P2P flag, defaulting to an empty path, zero
 * and false.
 */
package com.tencent.qqmusicsdk.player.playermanager

data class CacheInfo(
    private val cachePath: String = "",
    private val cacheBitrate: Int = 0,
    private val isP2P: Boolean = false
) {
    fun getCachePath(): String {
        return cachePath
    }

    fun getCacheBitrate(): Int {
        return cacheBitrate
    }

    fun isP2PEnabled(): Boolean {
        return isP2P
    }
}
