/*
 * Four speed-limit modes, each carrying a fixed integer code from 0 to 3.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

enum class DownloadSpeedLimitType(val value: Int) {
    AUTO_AVG(0), NO_LIMIT(1), HALF(2), FULL(3)
}
