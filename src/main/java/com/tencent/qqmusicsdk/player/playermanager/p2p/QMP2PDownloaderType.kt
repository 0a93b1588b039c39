package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * The P2P download engines the player can use.
 */
enum class QMP2PDownloaderType {
    TP2P
}
