package com.tencent.qqmusic.qzdownloader.module.common.strategy

import com.tencent.qqmusic.qzdownloader.module.common.resolver.DnsSource

/**
 * Gives the DNS sources that a resolver tries in order.
 */
interface DnsSourceStrategy {
    fun getDnsSources(): List<DnsSource>
}
