package com.lordaren.cyclone.builder

interface CycloneCurrent {
    val isActive: Boolean

    val isDebugMode: Boolean

    /**
     * The domain and app version are nullable, so callers must handle null.
     */
    val currentDomain: String?

    val currentAppVersion: String?

    val isOnline: Boolean

    /**
     * Path, on the music API host, of the CGI that answers the caller's IPv4 address as {"ipv4": ...}.
     */
    fun ipPath(): String = "/cgi-bin/get_ipv4.fcg"
}
