/*
 * Asks an HTTP DNS service for the domain's addresses. resolve builds a signed GET query, httpGet
 * fetches the response body with one-second timeouts, and parseIps turns the JSON into IP strings
 * for the chain. A missing body, a rejected result or any error passes control to the next source;
 * errors include bad JSON and network failures.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.module.common.file.MD5
import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder
import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import java.io.BufferedReader
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * 域名解析 - HttpDns
 */
class TMEHttpDnsSource : DnsSource {

    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            val reqParam = String.format(QUERY_FORMAT, domain)
            // The token is only part of the signed text and is never sent. For example, host a.com
            // gives reqParam format=json&host=a.com, and the sign is the MD5 of that text followed
            // by TOKEN_PARAM.
            val token = reqParam + TOKEN_PARAM
            val sign = MD5.toMD5(token)
            val request: String = BASE_URL + reqParam + SIGN_PARAM + sign
            val responseContent = httpGet(request)
            // parseIps returns null when data or ips is missing. The consumer still receives that
            // null and decides whether the chain goes on.
            if (responseContent != null 
                && chain.reportResult(TAG, parseIps(responseContent))) {
                return
            }
        } catch (th: Throwable) {
            QDLog.error(TAG, "[tryHttpDNS] error", th)
        }
        chain.tryNext()
    }

    /**
     * Expects data.ips to be an array of objects with strIP. An entry without strIP adds an empty
     * string, because optString defaults to that value.
     */
    private fun parseIps(requestContent: String): List<String>? {
        val json = JSONObject(requestContent)
        val dataJson = json.optJSONObject("data") ?: return null
        val ipsJson = dataJson.optJSONArray("ips")
        if (ipsJson == null || ipsJson.length() <= 0) return null
        val ips: MutableList<String> = ArrayList()
        for (i in 0 until ipsJson.length()) {
            val ipJson = ipsJson.getJSONObject(i)
            if (ipJson == null) continue
            val ip = ipJson.optString("strIP")
            if (ip != null) {
                ips.add(ip)
            }
        }
        return ips
    }

    private fun httpGet(urlStr: String): String? {
        val httpClient = HttpConnectionBuilder()
        httpClient.url = urlStr
        httpClient.timeout.connectTimeout = 1000
        httpClient.timeout.readTimeout = 1000
        val urlConnection = httpClient.build("GET")
        urlConnection.connect()
        // A contentLength of -1 still passes. Only a length of exactly zero or a status other than
        // 200 returns null.
        if (urlConnection.contentLength != 0 && urlConnection.responseCode == 200) {
            val content = StringBuilder()
            val bufferedReader = BufferedReader(InputStreamReader(urlConnection.inputStream))
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                // Lines are joined without separators, which leaves single-line JSON intact.
                content.append(line)
                line = bufferedReader.readLine()
            }
            urlConnection.disconnect()
            return content.toString()
        }
        return null
    }

    companion object {
        private const val TAG = "TMEHttpDnsSource"

        private const val BASE_URL = "http://httpdns.example/api/v1/d?"
        private const val QUERY_FORMAT = "format=json&host=%s"
        private const val TOKEN_PARAM = "&token=YOUR_HTTPDNS_TOKEN"
        private const val SIGN_PARAM = "&sign="
    }

}
