/*
 * Resolves host names to IP address strings and reads the device's IPv4 address, returning an
 * empty string instead of throwing on any failure. urlToIp extracts the host from a URL and
 * delegates to domainToIp. Every caught exception is passed to MethodCallLogger and also logged
 * through MLog.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.NetworkUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.network.param.CommonParamPacker
import java.net.InetAddress
import java.net.URL

object Util4PhoneKt {
    private const val TAG = "Util4PhoneKt"

    /**
     * 域名转ip
     * @param domain 域名
     */
    fun domainToIp(domain: String): String {
        var hostAddress = ""
        try {
            // If resolution fails, hostAddress stays empty, so callers get an empty string rather
            // than an exception.
            hostAddress = InetAddress.getByName(domain).hostAddress
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/Util4PhoneKt",
                "domainToIp"
            )
            MLog.i(TAG, "[domainToIp] exception caught: $e")
        }
        return hostAddress
    }

    /**
     * url转ip
     * @param url HTTP连接
     */
    fun urlToIp(url: String): String {
        if (TextUtils.isEmpty(url)) return ""
        var hostAddress = ""
        try {
            val host = URL(url).host
            // Resolution errors are caught inside domainToIp, so this catch only sees URL parsing
            // failures such as a missing protocol.
            return domainToIp(host)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/Util4PhoneKt",
                "getHostAddress"
            )
            MLog.i(TAG, "[getHostAddress] exception caught: $e")
        }

        return hostAddress
    }

    fun getIpAddress(): String {
        var result = ""
        try {
            var ip: String? = ""
            // The packed common parameter is preferred, and NetworkUtils is queried only when it
            // is null or empty.
            ip = CommonParamPacker.getInstance().getParam("v4ip")
            if (ip == null || ip.isEmpty()) {
                ip = NetworkUtils.getIpAddress(true)
            }
            // A null from the fallback also yields an empty string.
            if (ip == null) {
                return ""
            }
            result = ip
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/Util4PhoneKt",
                "getIpAddress"
            )
            MLog.i(TAG, "getIpAddress fail when getIp:  $e")
        }
        return result
    }
}
