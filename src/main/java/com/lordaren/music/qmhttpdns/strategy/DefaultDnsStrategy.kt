/*
 * Asks only the local DNS: sources returns a new one-element list holding a fresh LocalDnsSource
 * on each call.
 */
package com.lordaren.music.qmhttpdns.strategy

import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsSource
import com.tencent.qqmusicplayerprocess.network.dns.resolver.LocalDnsSource

class DefaultDnsStrategy : DnsSourceStrategy {
    override fun sources(): List<DnsSource> = arrayListOf(LocalDnsSource())
}
