/*
 * Reads and writes WebView cookies through the shared CookieManager, keyed by a URL that
 * normalizeUrl forces to https. Setters write each pair as "key=value; Path=/". Removals overwrite
 * a name with an empty value and Max-Age=0. Readers split the "a=b; c=d" string CookieManager
 * returns for the URL into pairs. Each path that writes a cookie ends with flush, so changes are
 * persisted.
 */
package com.alibaba.wow.baseutil.utils

import android.webkit.CookieManager

object CookieUtils {

    /**
     * 设置多个 Cookie
     */
    @JvmStatic
    fun setCookies(domainUrl: String, cookies: Map<String, String>) {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        // An existing cookie with the same key and path is replaced; an empty map writes nothing
        // but still reaches flush.
        cookies.forEach { (key, value) ->
            val cookieValue = "$key=$value; Path=/"
            cookieManager.setCookie(formattedUrl, cookieValue)
        }

        cookieManager.flush()
    }

    /**
     * 清除所有 Cookie
     */
    @JvmStatic
    fun clearCookies(domainUrl: String) {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        // A null string means the URL has no cookies, so nothing is written or flushed.
        val cookies = cookieManager.getCookie(formattedUrl) ?: return
        val cookieList = cookies.split(";").map { it.trim() }.filter { it.isNotEmpty() }
        cookieList.forEach { cookie ->
            val key = cookie.substringBefore("=")
            // Only the name is kept, e.g. "sid=abc" becomes "sid=; Max-Age=0; Path=/", which
            // expires it.
            val cookieValue = "$key=; Max-Age=0; Path=/"
            cookieManager.setCookie(formattedUrl, cookieValue)
        }

        cookieManager.flush()
    }

    /**
     * 删除指定 Key 的 Cookie
     */
    @JvmStatic
    fun removeCookies(domainUrl: String, keys: Set<String>) {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        keys.forEach { key ->
            cookieManager.setCookie(formattedUrl, "$key=; Max-Age=0; Path=/")
        }

        cookieManager.flush()
    }

    private fun normalizeUrl(domainUrl: String): String {
        return when {
            domainUrl.startsWith("https://") -> domainUrl
            domainUrl.startsWith("http://") -> domainUrl.replace("http://", "https://")
            else -> "https://$domainUrl"
        }
    }

    /**
     * 获取所有 Cookie
     */
    @JvmStatic
    fun getCookies(domainUrl: String): Map<String, String> {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        val cookies = cookieManager.getCookie(formattedUrl) ?: return emptyMap()
        // limit = 2 keeps any '=' inside a value, so "t=a=b" maps t to "a=b"; entries without '='
        // are dropped, and a repeated name keeps its last value.
        return cookies.split(";")
            .map { it.trim() }.filter { it.isNotEmpty() }
            .map { it.split("=", limit = 2) }
            .filter { it.size == 2 }
            .associate { it[0] to it[1] }
    }

    /**
     * 获取单个 Cookie
     */
    @JvmStatic
    fun getCookie(domainUrl: String, key: String): String? {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        val cookies = cookieManager.getCookie(formattedUrl) ?: return null
        // Returns the value of the first entry whose name equals key exactly, or null if none
        // matches.
        for (cookie in cookies.split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val parts = cookie.split("=", limit = 2)
            if (parts.size == 2 && parts[0] == key) {
                return parts[1]
            }
        }
        return null
    }

    /**
     * 设置单个 Cookie
     */
    @JvmStatic
    fun setCookie(domainUrl: String, key: String, value: String) {
        val cookieManager = CookieManager.getInstance()
        val formattedUrl = normalizeUrl(domainUrl)

        val cookieValue = "$key=$value; Path=/"
        cookieManager.setCookie(formattedUrl, cookieValue)
        cookieManager.flush()
    }

    /**
     * 更新多个 Cookie
     */
    @JvmStatic
    fun updateCookies(domainUrl: String, cookies: Map<String, String>) {
        // Delegates to setCookies, because setting an existing key already overwrites it.
        setCookies(domainUrl, cookies)
    }
}
