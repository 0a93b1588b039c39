/*
 * Holds the endpoint URLs the SDK calls and picks among them using a test flag and runtime
 * overrides. An OpenAPI pick keeps the sz or sh endpoint when that is the current URL and
 * otherwise uses qplaycloud. The musicu and stat URLs use a fixed test URL in test mode. Otherwise
 * they use a host override set through setMusicHost or setStatHost, falling back to the built-in
 * default. The two is-URL checks classify a URL by substring match.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi

/**
 * URL配置管理类
 * 统一管理所有API和资源URL
 */
object UrlConfig {

    /**
     * OpenAPI服务
     */
    const val QPLAYCLOUD_HOST = "qplaycloud.y.qq.com"
    const val OPENSZ_HOST = "opensz.music.qq.com"
    const val OPENSH_HOST = "opensh.music.qq.com"
    const val QPLAYCLOUD_API_URL = "https://$QPLAYCLOUD_HOST/rpc_proxy/fcgi-bin/music_open_api.fcg"
    const val OPENSZ_API_URL = "https://$OPENSZ_HOST/rpc_proxy/fcgi-bin/music_open_api.fcg"
    const val OPENSH_API_URL = "https://$OPENSH_HOST/rpc_proxy/fcgi-bin/music_open_api.fcg"
    const val TEST_API_URL = "https://test.y.qq.com/opentest/rpc_proxy/fcgi-bin/music_open_api.fcg"
    /**
     * 根据环境与当前baseUrl选择域名：sz、sh保持不变，其余使用qplaycloud
     */
    fun pickOpenApiUrl(isTest: Boolean, curDomain: String = QPLAYCLOUD_API_URL): String =
        if (isTest) {
            TEST_API_URL
        } else {
            // Compares whole URLs, not hosts, so an sz URL with any extra suffix falls through to
            // qplaycloud.
            when (curDomain) {
                OPENSZ_API_URL -> OPENSZ_API_URL
                OPENSH_API_URL -> OPENSH_API_URL
                else -> QPLAYCLOUD_API_URL
            }
        }


    /**
     * 外联
     */
    private const val UT_MUSIC_URL = "https://ut.y.qq.com/cgi-bin/musicu.fcg"
    private const val TV_MUSIC_URL = "https://tv.y.qq.com/cgi-bin/musicu.fcg"

    /**
     * Stat服务
     */
    const val CT_STAT_URL = "https://ct.y.qq.com/stat/fcgi-bin/sdk.fcg"
    const val STAT6_STAT_URL = "https://stat6.y.qq.com/sdk/fcgi-bin/sdk.fcg"
    /**
     * 统计接口
     */
    const val STAT_URL = "https://stat.y.qq.com/sdk/fcgi-bin/sdk.fcg"

    private var customStatUrl : String?= null
    private var customMusicUrl : String?= null

    /**
     * 资源服务
     */
    const val GTIMG_HOST = "y.gtimg.cn/"

    /**
     * 获取music.fcg的url
     * @param isTest
     */
    fun getMusicUrl(isTest: Boolean): String {
        // The elvis operator applies only to the else branch, so test mode ignores any custom
        // host.
        return if (isTest) UT_MUSIC_URL else customMusicUrl ?: TV_MUSIC_URL
    }

    /**
     * 获取上报接口的url
     * @param isTest
     */
    fun getStatUrl(isTest: Boolean): String {
        return if (isTest) CT_STAT_URL else customStatUrl ?: STAT6_STAT_URL
    }

    /**
     * 判断一个url是否是上报的url
     */
    fun isStatUrl(url: String): Boolean {
        // Only the ct and stat6 URLs match, case-insensitively; STAT_URL and a custom stat URL
        // match only if they contain one of them.
        return url.contains(CT_STAT_URL, ignoreCase = true) || url.contains(STAT6_STAT_URL, ignoreCase = true)
    }

    /**
     * 判断一个url是否是openApi的url
     */
    fun isOpenApiUrl(url: String): Boolean {
        // Unlike isStatUrl, this host check is case-sensitive.
        return url.contains(QPLAYCLOUD_HOST) || url.contains(OPENSZ_HOST) || url.contains(OPENSH_HOST)
    }
    /**
     * musicu接口更换host
     */
    fun setMusicHost(host: String) {
        // An empty host keeps the previous override, so once set, an override cannot be cleared
        // through this method.
        if (host.isNotEmpty())
            customMusicUrl = "https://${host}/cgi-bin/musicu.fcg"
    }

    /**
     * 上报更换host
     */
    fun setStatHost(host: String) {
        if (host.isNotEmpty())
            customStatUrl = "https://${host}/stat/fcgi-bin/sdk.fcg"
    }


}
