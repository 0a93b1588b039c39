/*
 * Holds network settings that Gson fills from JSON keys named by each @SerializedName, grouped
 * into DNS, retry and IP settings plus a report percentage and test URLs. @Keep stops shrinking
 * from removing or renaming these classes. Because every parameter has a default, Kotlin generates
 * a no-arg constructor, so absent keys keep their defaults, while an explicit JSON null still
 * becomes null.
 */
package com.tencent.qqmusic.qplayer.impl.cyclone

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NetworkRemoteConfig(
    @SerializedName("dnsConfig") val dnsConfig: DnsConfig? = null,
    @SerializedName("retryConfig") val retryConfig: RetryConfig? = null,
    @SerializedName("ipConfig") val ipConfig: IpConfig? = null,
    @SerializedName("cgiReportPercent") val cgiReportPercent: Int? = null,
    @SerializedName("thirdTestUrls") val thirdTestUrls: List<String>? = null
) {
    @Keep
    data class RetryConfig(@SerializedName("needRetry") val needRetry: Boolean? = false)

    @Keep
    data class DnsConfig(
        @SerializedName("dnsCacheTime") val dnsCacheTime: Long? = 15,
        @SerializedName("dnsAutoCacheInterval") val dnsAutoCacheInterval: Long? = 5,
        @SerializedName("maxTcpCost") val maxTcpCost: Long? = 200,
        @SerializedName("maxTlsCost") val maxTlsCost: Long? = 200,
        @SerializedName("needHttpDns") val needHttpDns: Boolean? = true
    )

    @Keep
    data class IpConfig(
        @SerializedName("testV4Ip") val testV4Ip: String? = null,
        @SerializedName("testV6Ip") val testV6Ip: String? = null,
        @SerializedName("onlyUseIpv4") val onlyUseIpv4: Boolean? = false,
        @SerializedName("onlyUseIpv6") val onlyUseIpv6: Boolean? = false
    )
}
