/*
 * Applies the partner id to the DNS source when one is set, then initialises CycloneHelper with
 * the network timeout and checker config.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneHelper
import com.tencent.qqmusicplayerprocess.network.dns.resolver.TMEHttpDnsSourceV2

class NetWorkTask : BaseSyncTask("NetWorkTask") {

    override fun doWork() {
        val partnerId = Global.partnerId
        // A null or blank id leaves the DNS source untouched.
        if (!partnerId.isNullOrBlank()) {
            TMEHttpDnsSourceV2.setPartnerId(partnerId)
        }
        CycloneHelper.init(
            context,
            initConfig.networkTimeoutConfig,
            initConfig.networkChecker
        )
    }
}
