/*
 * Reports network availability by reading CgiDnsManager's IPv4 and IPv6 support flags. isAvailable
 * and isDnsAvailable both reduce to IPv4 support.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusicplayerprocess.network.dns.CgiDnsManager

class CycloneStatus {
    fun isAvailable(): Boolean = isDnsAvailable()

    fun isDnsAvailable(): Boolean = CgiDnsManager.isIpv4Supported

    fun isSecondaryAvailable(): Boolean = CgiDnsManager.isIpv6Supported

    fun isFullyAvailable(): Boolean = CgiDnsManager.isIpv4Supported && CgiDnsManager.isIpv6Supported
}
