package com.tencent.qqmusicsdk.player.playermanager.p2p

import android.os.Bundle

/**
 * Told the bytes a P2P task downloaded once its traffic is collected.
 */
interface TrafficCollectInterface {
    fun onTrafficCollected(totalDownloadSize: Long, extraInfo: Bundle?)
}
