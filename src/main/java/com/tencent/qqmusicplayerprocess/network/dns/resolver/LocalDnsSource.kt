/*
 * Resolves the domain with the platform resolver and offers the non-empty address strings to the
 * chain. If the chain rejects them, or the lookup finds nothing or throws, it reports an error and
 * hands off to the next source.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import android.text.TextUtils
import com.lordaren.cyclone.CycloneLog
import java.net.InetAddress
import java.util.ArrayList

class LocalDnsSource: DnsSource {

    private companion object {
        private const val TAG = "LocalDnsSource"
    }

    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            // An empty domain skips the lookup and is reported as "No Result Accept".
            if(!TextUtils.isEmpty(domain)) {
                val inetAddressList = InetAddress.getAllByName(domain)
                if(inetAddressList != null && inetAddressList.isNotEmpty()) {
                    val ipList = ArrayList<String>()
                    for(inetAddress in inetAddressList) {
                        if(inetAddress.hostAddress.isNotEmpty()) {
                            ipList.add(inetAddress.hostAddress)
                        }
                    }
                    // An accepted result ends the chain here, skipping both the error report and
                    // next.
                    if (chain.acceptResult(TAG, ipList)) {
                        return
                    }
                }
            }
            chain.reportError(TAG, "No Result Accept")
        } catch (throwable: Throwable) {
            chain.reportError(TAG, throwable.toString())
            CycloneLog.errorLogger.error(TAG, "Inet Address Analyze fail : $throwable")
        }
        chain.next()
    }
}
