package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Cache areas of the P2P engine: the tag its files are stored under and the tag reports carry.
 */
enum class TP2PCacheTag(val cacheTag: String, val reportTag: String) {
    TAG_AUDIO("audio", "audio"),
    TAG_VIDEO("video", "video"),
    TAG_RES("res", "res")
}
