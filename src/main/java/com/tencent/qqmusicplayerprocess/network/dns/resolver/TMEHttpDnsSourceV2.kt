/*
 * Resolves a domain through an HTTPS lookup service using HMAC-signed requests. requestHttpDns
 * builds the query, signs it with the context's token and returns the body of a 200 response.
 * parseIps then extracts the address strings from that body. resolve offers those addresses to the
 * chain. On rejection, an empty reply or any thrown error, resolve reports an error and hands off
 * to the next source.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.lordaren.cyclone.CycloneLog
import java.io.BufferedReader
import java.io.InputStreamReader
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TMEHttpDnsSourceV2: DnsSource {

    companion object {
        private const val TAG = "TMEHttpDnsSourceV2"
        private const val QUERY_FORMAT = "format=json&host=%s"
        /**
         * Upper bound for the random nonce, which is the largest unsigned 32-bit value.
         */
        private const val MAX_NONCE = 0xFFFFFFFFL
        private const val AUTHORIZATION_HEADER = "Authorization"
        @JvmStatic
        var host = "httpdns.provider.example"

        /**
         * The partner id sent with each lookup; null sends none.
         */
        private var partnerId: String? = null

        /**
         * This is shared companion state, so a change applies to the later requests of every
         * instance.
         */
        @JvmStatic
        fun setPartnerId(id: String?) {
            partnerId = id
        }
    }

    private fun hmacSign(appToken: String?, signData: String): String {
        val hmacSHA256SecretKey = Mac.getInstance("HmacSHA256")
        // A null token makes SecretKeySpec throw; resolve catches that and reports it as an error.
        hmacSHA256SecretKey.init(SecretKeySpec(appToken?.toByteArray(),"HmacSHA256"))
        return MD5Util.convertByteArrayToHexString(hmacSHA256SecretKey.doFinal(signData.toByteArray()))
    }

    private fun parseIps(requestContent: String): List<String>? {
        val jsonData = org.json.JSONObject(requestContent).optJSONObject("data")
        if( jsonData != null ) {
            val ipsArray = jsonData.optJSONArray("ips")
            // A missing data object or an empty ips array yields null, and that null is still
            // passed to acceptResult.
            if( ipsArray != null && ipsArray.length() > 0 ) {
                val ipList = mutableListOf<String>()
                for( i in 0 until ipsArray.length() ) {
                    ipsArray.getJSONObject(i)?.optString("strIP")?.let {
                        ipList.add(it)
                    }
                }
                return ipList
            }
        }
        return null
    }

    private fun requestHttpDns(domain: String, chain: DnsResolver): String? {
        // Domain "a.com" with partner id "p" gives "format=json&host=a.com&partnerId=p"; with no
        // partner id the last part is left off.
        val param = String.format(QUERY_FORMAT, domain) + (partnerId?.let { "&partnerId=$it" } ?: "")
        val connection = HttpConnectionBuilder().apply {
            url = "https://$host/api/v2/d?$param"
            timeout.connectTimeout = 1000
            timeout.readTimeout = 1000
        }.build("GET")

        val nc = (1..MAX_NONCE).random()
        val ts = System.currentTimeMillis() / 1000
        // The signed text joins the method, three empty lines, the algorithm, appid, nonce, the
        // timestamp in seconds, and the path with its query. The header carries the same ts, nc
        // and appid alongside the hex signature.
        val sign = "GET\n\n\nalgorithm:HMAC-SHA256\nappid:${chain.context.appid}\nnc:${nc}\nts:${ts}\n/api/v2/d?${param}"
        val signResult = hmacSign(chain.context.appToken, sign)
        connection.setRequestProperty(AUTHORIZATION_HEADER, "Digest ts=$ts,algorithm=HMAC-SHA256,appid=${chain.context.appid},nc=$nc,sign=$signResult")
        connection.connect()

        // An unknown length of -1 still passes this check, while any non-200 status or an explicit
        // zero length returns null.
        if (connection.contentLength != 0 && connection.responseCode == 200) {
            val sb = StringBuilder()
            BufferedReader(InputStreamReader(connection.inputStream)).let {
                var line = it.readLine()
                while (line != null) {
                    sb.append(line)
                    line = it.readLine()
                }
            }
            connection.disconnect()
            return sb.toString()

        }
        return null
    }

    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            val requestContent = requestHttpDns(domain, chain)
            if( requestContent != null && chain.acceptResult(TAG, parseIps(requestContent)) ) {
                return
            }
            chain.reportError(TAG, "No Result Accept")
        } catch (throwable: Throwable) {
            chain.reportError(TAG, throwable.toString())
            CycloneLog.logger.error(TAG, "[tryHttpDNS] error$throwable")
        }
        chain.next()
    }

}
