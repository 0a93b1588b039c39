package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Device state changes the P2P engine is told about.
 */
enum class QMP2PEvent {
    EVENT_NETWORK_ON,
    EVENT_NETWORK_OFF,
    EVENT_NETWORK_ISWIFION,
    EVENT_NETWORK_ISWIFIOFF,
    EVENT_UPLOAD_ON,
    EVENT_UPLOAD_OFF
}
