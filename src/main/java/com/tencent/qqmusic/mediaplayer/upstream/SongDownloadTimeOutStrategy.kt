/*
 * Chooses a download timeout in milliseconds from the current network type.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import com.tencent.qqmusicsdk.network.NetworkChecker

object SongDownloadTimeOutStrategy {
    private const val fastTimeout = 10 * 1000 // 10s
    private const val midTimeout = 15 * 1000 // 15s
    private const val defaultTimeout = 20 * 1000 // 20s
    private const val fallbackTimeout = 20 * 1000 // 20s
    /**
     * Type 1023 yields 15000, type 1030 yields 10000, and any other type yields 20000.
     */
    fun getTimeout(): Int {
        return when (NetworkChecker.getNetworkType()) {
            1023 -> midTimeout
            1030 -> fastTimeout
            else -> defaultTimeout
        }
    }
}
