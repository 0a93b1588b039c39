/*
 * Resolves a domain through DnsMain with a five-second limit and reports just the first address to
 * the chain. An empty answer, a result the consumer rejects, or any thrown error hands the domain
 * to the next source through tryNext.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import com.tencent.qqmusic.qzdownloader.module.common.dns.DnsMain

/**
 * wns 域名解析
 */
class Base114DnsSource : DnsSource {
    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            val inetAddresses = DnsMain.getInetAddresses(domain, TIMEOUT_MS)
            if (inetAddresses != null && inetAddresses.isNotEmpty()) {
                // Only the first address is reported, even when DnsMain returns several.
                val inetAddress = inetAddresses[0]
                val ip = inetAddress.hostAddress
                QDLog.info(TAG, "Inet Address Analyze result from WnsBaseLib:$domain : $ip")
                if (chain.reportResult(TAG, listOf(ip))) {
                    return
                }
            }
        } catch (th: Throwable) {
            QDLog.error(TAG, "Inet Address Analyze fail error by WnsBaseLib: ", th)
        }
        chain.tryNext()
    }

    companion object {
        private const val TAG = "Base114DnsSource"
        private const val TIMEOUT_MS: Long = 5000L
    }
}
