package com.tencent.qqmusicplayerprocess.network.dns.resolver

/**
 * One step of a [DnsResolver] chain: resolves the domain and reports the outcome back to the chain.
 */
interface DnsSource {
    /**
     * Must call chain.next() unless acceptResult returned true, or the chain stops here.
     */
    fun resolve(chain: DnsResolver, domain: String)
}
