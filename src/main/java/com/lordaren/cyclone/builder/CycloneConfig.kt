/*
 * Gathers the mutable settings of the networking layer: logging and reporting switches, device
 * info, CGI endpoints, DNS servers and feature toggles. Most fields are @JvmField, so Java callers
 * read and write them directly. frozenConfig and musicDNSConfig are vals, so only their references
 * are fixed.
 */
package com.lordaren.cyclone.builder

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.lordaren.cyclone.builder.config.FrozenConfig
import com.lordaren.cyclone.builder.config.MusicDNSConfig

class CycloneConfig {

    @JvmField
    var logEnabled = false

    @JvmField
    var reportEnabled = false

    @JvmField
    var deviceInfo: IDeviceInfo? = null

    var ready = false

    /**
     * host() reads this field's httpsUrl and keeps everything before "/cgi-bin/", so replacing
     * this Cgi changes the reported host. If that marker is absent, substringBefore returns the
     * whole URL. Like the two CGIs below, it is built with a retry count of zero.
     */
    @JvmField
    var musicuCgi: Cgi =
        Cgi("api.player.example/cgi-bin/musicu.fcg", "api6.player.example/cgi-bin/musicu.fcg").setRetryCount(0)

    @JvmField
    var musicsCgi: Cgi =
        Cgi("api.player.example/cgi-bin/musics.fcg", "api6.player.example/cgi-bin/musics.fcg").setRetryCount(0)

    @JvmField
    var musicwCgi: Cgi =
        Cgi("api.player.example/cgi-bin/musicw.fcg", "api6.player.example/cgi-bin/musicw.fcg").setRetryCount(0)

    /**
     * The query string ends with an empty uin parameter.
     */
    var fcgCheckUrl = "https://check.player.example/base/fcgi-bin/fcg_check?cid=CID_PLACEHOLDER&uin="

    @JvmField
    var onePngUrl = "https://static.player.example/zljk/one.png"

    /**
     * It is created with hashSetOf, so iteration order is unspecified.
     */
    @JvmField
    var domainSet: Set<String> = hashSetOf()

    /**
     * The default IPv4 DNS server address, paired with ipv6Dns below.
     */
    @JvmField
    var ipv4Dns = "223.5.5.5"

    @JvmField
    var ipv6Dns = "2400:3200::1"

    @JvmField
    var wnsEnabled = true

    @JvmField
    var gzipEnabled = true

    var httpDnsEnabled = true

    @JvmField
    var cgiList: ArrayList<Cgi> = arrayListOf()

    @JvmField
    var moduleRequests: ArrayList<ModuleRequestItem> = arrayListOf()

    @JvmField
    var retryEnabled = true

    @JvmField
    var timeoutStrategyEnabled = true

    var isUseSystemProxy = false

    /**
     * Outside servers probed to tell a dead network from a dead music server.
     */
    @JvmField
    var thirdTestUrls: List<String> = arrayListOf()

    @JvmField
    val frozenConfig: FrozenConfig = FrozenConfig()

    val musicDNSConfig: MusicDNSConfig = MusicDNSConfig()

    /**
     * The music API's host, taken from [musicuCgi].
     */
    fun host(): String = musicuCgi.httpsUrl.substringBefore("/cgi-bin/")
}
