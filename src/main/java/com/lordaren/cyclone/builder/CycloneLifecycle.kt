/*
 * By default, refreshDns only asks CgiDnsManager to save its cache.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager

interface CycloneLifecycle {
    fun refreshDns() {
        CgiDnsManager.saveCache()
    }
}
