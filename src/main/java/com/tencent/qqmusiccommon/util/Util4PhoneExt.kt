/*
 * Tells whether a URL's host is a bracketed IPv6 literal or consists only of digit labels, such as
 * a dotted IPv4 address.
 */
package com.tencent.qqmusiccommon.util

import android.net.Uri
import android.text.TextUtils
import com.tencent.qqmusic.module.common.url.HostUtil
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object Util4PhoneExt {
    @JvmStatic
    fun isNumericDomainSuffix(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }

        val host = Uri.parse(url).host
        if (host.isNullOrEmpty()) {
            return false
        }

        if (HostUtil.isBracketedIPv6(host)) {
            return true
        }

        val domains = host.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }

        val domainSuffixes: Array<String?> = domains.toTypedArray<String?>()
        // The pattern also matches an empty string, so empty inner labels, as in "1..2", still
        // pass.
        val pattern = Pattern.compile("^[0-9]*$")
        for (i in domainSuffixes.indices) {
            val matcher = pattern.matcher(domainSuffixes[i])
            if (!matcher.find()) {
                return false
            }
        }

        return true
    }
}
