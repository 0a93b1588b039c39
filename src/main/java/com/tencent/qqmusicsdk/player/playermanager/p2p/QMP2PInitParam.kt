package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * What the P2P engine starts with: its config id and the folders and player data it uses, and the
 * business, server and channel it reports under (the business is the config id unless given).
 */
data class QMP2PInitParam(
    val configId: Int,
    val downloadPath: String,
    val playerDataPath: String,
    val cacheDir: String,
    val dataDir: String,
    val appInfo: String,
    val bizId: Int = configId,
    val p2pServerType: Int = 0,
    val p2pChannelId: String = "",
    val p2pChannelName: String = "",
    val p2p: Boolean = true
)
