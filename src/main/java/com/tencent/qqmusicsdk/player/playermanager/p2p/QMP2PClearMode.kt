package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * What clearing a P2P cache entry removes.
 */
enum class QMP2PClearMode {
    MODE_MEMORY_STORAGE
}
