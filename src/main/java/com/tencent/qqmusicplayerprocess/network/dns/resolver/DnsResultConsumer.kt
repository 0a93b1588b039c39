package com.tencent.qqmusicplayerprocess.network.dns.resolver

/**
 * Receives each source's outcome with its elapsed milliseconds and source index; returning true
 * from onResult ends the chain there.
 */
interface DnsResultConsumer {
    fun onResult(sourceTAG: String, domain: String, dnsResult: List<String>?, timeForResolve: Long, nowIndex: Int) : Boolean
    fun onError(sourceTAG: String, domain: String, extraMsg: String?, timeForResolve: Long, nowIndex: Int)
}
