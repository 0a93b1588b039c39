package com.tencent.qqmusic.qplayer.core.speedtest

import android.content.Context
import com.tencent.qqmusiccommon.util.ApnManager

/**
 * The CDN stores, one per kind of network (speed-test results differ between Wi-Fi and mobile
 * data), and the CDN key shared by all of them.
 */
class CdnLocalStoreProvider(context: Context) {

    companion object {
        private const val PREFS_PREFIX = "cdn_local_store_"
        private const val STORE_WIFI = "wifi"
        private const val STORE_MOBILE = "mobile"
        private const val KEY_VKEY = "vkey"
    }

    private val appContext = context.applicationContext ?: context

    private val commonPrefs by lazy {
        appContext.getSharedPreferences(PREFS_PREFIX + "common", Context.MODE_PRIVATE)
    }

    /** The store of the network in use now. */
    fun getStoreName(): String = if (ApnManager.isWifi()) STORE_WIFI else STORE_MOBILE

    /** The named store; a null name gives the store of the network in use now. */
    fun getStore(storeName: String?): CdnLocalStore =
        CdnLocalStore(appContext.getSharedPreferences(PREFS_PREFIX + (storeName ?: getStoreName()), Context.MODE_PRIVATE))

    fun saveVkey(vkey: String) {
        commonPrefs.edit().putString(KEY_VKEY, vkey).apply()
    }

    /** Empties every store and the saved key. */
    fun clear() {
        getStore(STORE_WIFI).clear()
        getStore(STORE_MOBILE).clear()
        commonPrefs.edit().clear().apply()
    }
}
