package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * Creates the P2P downloader for a config id (the TP2P engine).
 */
object QMP2PDownloaderFactory {
    @JvmStatic
    fun getInstance(configId: Int): IQMP2PDownloader = QMTP2PDownloader()
}
