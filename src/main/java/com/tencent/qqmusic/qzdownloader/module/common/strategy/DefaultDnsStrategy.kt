/*
 * Returns a new list holding only LocalDnsSource on every call, so a chain built from it ends as
 * soon as the system lookup fails.
 */
package com.tencent.qqmusic.qzdownloader.module.common.strategy

import com.tencent.qqmusic.qzdownloader.module.common.resolver.DnsSource
import com.tencent.qqmusic.qzdownloader.module.common.resolver.LocalDnsSource

class DefaultDnsStrategy : DnsSourceStrategy {
    override fun getDnsSources(): List<DnsSource> {
        return createDefaultSources()
    }

    private fun createDefaultSources(): List<DnsSource> {
        return arrayListOf(
            LocalDnsSource()
        )
    }
}
