package com.taobao.themis.kernel.utils

import android.net.Uri

/** Reads a uni-app's base info from its url. */
object TMSUniAppUtils {

    /** protocol: the app's base url (scheme, host, path); manifestUrl: where its manifest is. */
    class UniAppBaseInfo(val protocol: String, val manifestUrl: String?, val useCache: Boolean)

    @JvmStatic
    fun parseBaseInfo(url: String?): UniAppBaseInfo? {
        if (url.isNullOrEmpty()) return null
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) return null
        val protocol = "${uri.scheme}://${uri.host}${uri.path ?: ""}"
        val manifestUrl = uri.getQueryParameter("_tms_manifest")
            ?: ((if (uri.path.isNullOrEmpty()) protocol else protocol.substringBeforeLast('/')) + "/manifest.json")
        return UniAppBaseInfo(protocol, manifestUrl, uri.getQueryParameter("_tms_cache") != "false")
    }

    @JvmStatic
    fun isManifestCacheEnabled(baseInfo: UniAppBaseInfo): Boolean = baseInfo.useCache
}
