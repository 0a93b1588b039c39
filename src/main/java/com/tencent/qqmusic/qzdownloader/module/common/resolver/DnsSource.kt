/*
 * One resolution step that reports through reportResult or passes on through tryNext.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import androidx.annotation.WorkerThread

interface DnsSource {
    @WorkerThread
    fun resolve(chain: DnsResolver, domain: String)
}
