package com.tencent.qqmusicplayerprocess.network.dns.resolver

/**
 * Credentials for signed lookups: the app id is sent, and the token keys the HMAC.
 */
data class DnsResolverContext(
    val appid : String? = null,
    val appToken: String? = null,
)
