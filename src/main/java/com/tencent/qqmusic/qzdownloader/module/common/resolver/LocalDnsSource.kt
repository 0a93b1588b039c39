/*
 * Looks up the domain with InetAddress.getByName and reports that single address. A rejected
 * result, an unknown host or any other error moves the chain to the next source.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import android.text.TextUtils
import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import java.net.InetAddress

/**
 * 域名解析 - 本地解析
 */
class LocalDnsSource : DnsSource {
    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            // An empty domain skips the lookup and falls straight through to tryNext.
            if (!TextUtils.isEmpty(domain)) {
                val inetAddress = InetAddress.getByName(domain)
                if (inetAddress != null
                    && chain.reportResult(TAG, listOf(inetAddress.hostAddress))) {
                    return
                }
            }
        } catch (th: Throwable) {
            QDLog.error(TAG, "Inet Address Analyze fail : ", th)
        }
        chain.tryNext()
    }

    private companion object {
        private const val TAG = "LocalDnsSource"
    }

}
