package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * What the P2P engine starts with: its config id and the folders and player data it uses.
 */
data class QMP2PInitParam(
    val configId: Int,
    val downloadPath: String,
    val playerDataPath: String,
    val cacheDir: String,
    val dataDir: String,
    val appInfo: String
)
