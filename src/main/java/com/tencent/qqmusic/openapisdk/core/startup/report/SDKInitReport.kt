/*
 * Builds a TechReport for the event "event_sdkInit" that carries five startup durations as strings
 * and the main-thread flag as an integer.
 */
package com.tencent.qqmusic.openapisdk.core.startup.report

import com.tencent.qqmusic.openapisdk.business_common.report.TechReport

class SDKInitReport(
    sdkInit: Long, providerInit: Long, serviceInit: Long, playerInit: Long, otherPlayerInit: Long,
    isMainThread: Boolean
) : TechReport("event_sdkInit") {

    init {
        setString1(sdkInit.toString())
        setString2(providerInit.toString())
        setString3(serviceInit.toString())
        setString4(playerInit.toString())
        setString5(otherPlayerInit.toString())
        // true is stored as 1 and false as 0.
        setInt1(if (isMainThread) 1 else 0)
    }
}
