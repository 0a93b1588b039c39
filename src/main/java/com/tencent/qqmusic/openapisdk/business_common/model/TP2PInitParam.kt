package com.tencent.qqmusic.openapisdk.business_common.model

/**
 * The first fields are private and read only through the get*Value methods; every one defaults to 0 or an
 * empty string. The P2P business, server and channel fields are copied from the player's P2P init param.
 */
data class TP2PInitParam(
    private val platform: Int = 0,
    private val appVersion: String = "",
    private val guid: String = "",
    private val dataDir: String = "",
    private val config: String = "",
    val bizId: Int = 0,
    val p2pServerType: Int = 0,
    val p2pChannelId: String = "",
    val p2pChannelName: String = "",
    val p2p: Boolean = false,
) {
    fun getPlatformValue(): Int = platform
    fun getAppVersionValue() = appVersion
    fun getGuidValue() = guid
    fun getDataDirValue(): String = dataDir
    fun getConfigValue(): String = config
}
