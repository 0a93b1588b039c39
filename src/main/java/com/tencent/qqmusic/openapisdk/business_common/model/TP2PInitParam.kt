package com.tencent.qqmusic.openapisdk.business_common.model

/**
 * Fields are private and read only through the get*Value methods; every one defaults to 0 or an
 * empty string.
 */
data class TP2PInitParam(
    private val platform: Int = 0,
    private val appVersion: String = "",
    private val guid: String = "",
    private val dataDir: String = "",
    private val config: String = "",
) {
    fun getPlatformValue(): Int = platform
    fun getAppVersionValue() = appVersion
    fun getGuidValue() = guid
    fun getDataDirValue(): String = dataDir
    fun getConfigValue(): String = config
}
