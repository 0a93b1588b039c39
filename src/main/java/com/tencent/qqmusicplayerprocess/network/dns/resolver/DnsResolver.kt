/*
 * Runs one domain through its sources in order. Each source resolves, reports through acceptResult
 * or reportError, and calls next to hand off unless the consumer accepted its result.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import com.lordaren.cyclone.CycloneLog

open class DnsResolver(private val domain: String, private val sources: List<DnsSource>, private val consumer: DnsResultConsumer, val context: DnsResolverContext) {

    companion object {
        private const val TAG = "DnsResolver"
    }

    /**
     * Starts at -1 so the first next call uses source 0; once the index passes the last source,
     * next does nothing.
     */
    private var index = -1
    private var startTime: Long = 0

    /**
     * Volatile so that a cancel from another thread stops the next hand-off; a source already
     * resolving still finishes and reports.
     */
    @Volatile
    private var cancelled = false

    fun start() {
        CycloneLog.logger.info(TAG, "start mDomain:${domain}" )
        index = -1
        next()
    }

    fun next() {
        if (cancelled) {
            return
        }
        // startTime is reset for every source, so each reported time covers only the current
        // source.
        index++
        startTime = System.currentTimeMillis()
        if (sources.size > index) {
            sources[index].resolve(this, domain)
        }
    }

    fun acceptResult(sourceTAG: String, dnsResultList: List<String>?): Boolean {
        val time = System.currentTimeMillis() - startTime
        return consumer.onResult(sourceTAG, domain, dnsResultList, time, index)
    }

    fun reportError(sourceTAG: String, errorMsg: String?) {
        val time = System.currentTimeMillis() - startTime
        consumer.onError(sourceTAG, domain, errorMsg, time, index)
    }

    fun cancel() {
        cancelled = true
    }

}
