package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Kind of a P2P task: streaming a playing song, preloading the next one, or downloading a file.
 */
enum class QMP2PTaskType {
    PLAY,
    PRELOAD,
    DOWNLOAD
}
