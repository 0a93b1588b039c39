/*
 * Walks one domain through an ordered list of DnsSource steps. start resets the index and calls
 * tryNext, which hands the domain to the next source. Each source then either reports a result
 * that the consumer accepts, or calls tryNext again itself.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.qzdownloader.module.base.QDLog

class DnsResolver(
    private val domain: String,
    private val dnsResolverList: List<DnsSource>,
    private val dnsResultConsumer: DnsResultConsumer
) {
    private var sourceIndex = -1

    fun reportResult(sourceTAG: String, dnsResultList: List<String>?): Boolean {
        return dnsResultConsumer.onDnsResult(sourceTAG, dnsResultList)
    }

    fun start() {
        QDLog.info(TAG, "start mDomain:$domain")
        sourceIndex = -1
        tryNext()
    }

    fun tryNext() {
        // After the last source, tryNext does nothing, so the consumer gets no further call.
        sourceIndex++
        if (dnsResolverList.size > sourceIndex) {
            dnsResolverList[sourceIndex].resolve(this, domain)
        }
    }

    companion object {
        private const val TAG = "DnsResolver"
    }

}
