package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Which upcoming song a preload is for.
 */
enum class PreloadType {
    TYPE_NEXT,
    TYPE_NEXT_NEXT
}
