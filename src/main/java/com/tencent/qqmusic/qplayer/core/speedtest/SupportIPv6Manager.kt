/*
 * Decides whether a URL's host is an IPv6 literal by testing the parsed host for a colon.
 */
package com.tencent.qqmusic.qplayer.core.speedtest

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import java.net.URI

class SupportIPv6Manager {
    companion object {

        private const val TAG = "SupportIPv6Manager"

        @JvmStatic
        fun isIpv6(url: String?): Boolean {
            if (!url.isNullOrEmpty()) {
                try {
                    // An IPv6 literal host contains colons
                    return URI(url).host!!.contains(":")
                } catch (e: Throwable) {
                    QLog.logException(TAG, e)
                }
            }

            return false
        }
    }
}
