/*
 * Builds WowThemisFragment instances whose arguments Bundle carries a url, top and bottom
 * safe-area values and a background-transparency flag. It also creates TMSEmbed objects and keeps
 * them in one map for the whole process, keyed by url. The three createFragment* helpers all
 * delegate to newFragment. createFragmentOf builds its own bundle and can warm the pool by calling
 * createEmbed before the fragment is used. createEmbed is synchronized, so its look-up-then-insert
 * on the pool runs as one step, and it falls back to a fresh, unconfigured embed when setup
 * throws.
 */
package com.alibaba.wow.webview.ui

import android.app.Activity
import android.os.Bundle

import com.alibaba.wow.webview.ui.fragment.WowThemisFragment
import com.alibaba.wow.webview.util.WebLog
import com.alibaba.wow.webview.util.WebViewUtils
import com.taobao.themis.external.embed.SafeAreaConfig
import com.taobao.themis.external.embed.TMSEmbed
import com.taobao.themis.external.embed.WebStartParams

import java.util.concurrent.ConcurrentHashMap

object WowTMSFragmentCreator {

    private const val TAG = "WowTMSFragmentCreator"

    /**
     * Keyed by url alone and filled only by createEmbed when needCache is true; nothing here
     * removes entries, and getEmbedPool hands out this live map itself.
     */
    private val embedPool = ConcurrentHashMap<String, TMSEmbed>()

    /**
     * Bundle keys shared by newFragment and createFragmentOf, so both factories write arguments
     * under the same names.
     */
    const val KEY_URL = "url"
    const val KEY_SAFE_AREA_TOP = "safeAreaTop"
    const val KEY_SAFE_AREA_BOTTOM = "safeAreaBottom"
    const val KEY_BG_TRANSPARENT = "bgTransparent"

    /**
     * A cache hit returns before any other parameter is used: a call for url U with safeAreaTop 20
     * after one with safeAreaTop 0 gets the embed built with 0.
     */
    @Synchronized
    fun createEmbed(
        activity: Activity,
        url: String,
        safeAreaTop: Int,
        safeAreaBottom: Int,
        bgTransparent: Boolean? = null,
        needPreRender: Boolean = false,
        needCache: Boolean = true
    ): TMSEmbed {
        // Runs on every call, including cache hits, before the pool is consulted.
        WebViewUtils.ensureWebviewInitialized()
        WebLog.logDebug(TAG, "create TMS embed with params: $url, $safeAreaTop, $safeAreaBottom, $bgTransparent, $needPreRender, $needCache")
        var tmsEmbed = embedPool[url]
        if (tmsEmbed != null) {
            WebLog.logDebug(TAG, "get cached themis embed from pool for url: $url")
            return tmsEmbed
        }
        WebLog.logDebug(TAG, "start to create TMS embed for url: $url")
        tmsEmbed = TMSEmbed(activity)
        // Anything thrown while building the params, in j or in w, lands in the catch; because the
        // pool put is the last step, a failed embed is never cached.
        try {
            val args = WebStartParams().apply {
                setUrl(url)
                setSafeArea(SafeAreaConfig(safeAreaTop, safeAreaBottom, 0, 0))
                setBgTransparent(bgTransparent)
            }
            tmsEmbed.j(args)
            if (needPreRender) {
                tmsEmbed.w()
            }
            // With needCache false the embed is returned but not stored, so the next call for this
            // url builds another one.
            if (needCache) {
                embedPool[url] = tmsEmbed
            }
        } catch (err: Throwable) {
            tmsEmbed = null
            WebLog.logError(TAG, "themis embed init error: ${err.message}")
        }
        // The fallback embed gets none of the start params and is not added to the pool.
        if (tmsEmbed == null) {
            tmsEmbed = TMSEmbed(activity)
            WebLog.logWarn(TAG, "themis embed init failed, return default new embed")
        }
        return tmsEmbed!!
    }

    fun getEmbedPool(): ConcurrentHashMap<String, TMSEmbed> {
        return embedPool
    }

    fun createFragment(
        url: String
    ): WowThemisFragment {
        return newFragment(url)
    }

    fun createFragmentWithSafeAreaTop(
        url: String,
        safeAreaTop: Int
    ): WowThemisFragment {
        return newFragment(url, safeAreaTop)
    }

    fun createFragmentWithSafeArea(
        url: String,
        safeAreaTop: Int,
        safeAreaBottom: Int
    ): WowThemisFragment {
        return newFragment(url, safeAreaTop, safeAreaBottom)
    }

    /**
     * Defaults give no safe-area offsets and an opaque background, which is what the three
     * createFragment* helpers rely on.
     */
    fun newFragment(
        url: String,
        safeAreaTop: Int = 0,
        safeAreaBottom: Int = 0,
        bgTransparent: Boolean = false
    ): WowThemisFragment {
        val fragment = WowThemisFragment()
        val bundle = Bundle().apply {
            putString(KEY_URL, url)
            putInt(KEY_SAFE_AREA_TOP, safeAreaTop)
            putInt(KEY_SAFE_AREA_BOTTOM, safeAreaBottom)
            putBoolean(KEY_BG_TRANSPARENT, bgTransparent)
        }
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Unlike newFragment, this always stores bgTransparent as true; newInstance needs an
     * accessible no-arg constructor on clazz, and reflection errors propagate to the caller.
     */
    fun <T: WowThemisFragment> createFragmentOf(
        clazz: Class<T>,
        url: String,
        safeAreaTop: Int = 0,
        safeAreaBottom: Int = 0,
        parentActivity: Activity? = null,
        needPreCreate: Boolean = false
    ): T {
        val fragment = clazz.newInstance()
        val bundle = Bundle().apply {
            putString(KEY_URL, url)
            putInt(KEY_SAFE_AREA_TOP, safeAreaTop)
            putInt(KEY_SAFE_AREA_BOTTOM, safeAreaBottom)
            putBoolean(KEY_BG_TRANSPARENT, true)
        }
        fragment.arguments = bundle


        // 如果需要预创建embed，则在这里创建
        WebLog.logDebug(TAG, "prepare to create tms embed needPreCreate: $needPreCreate, parentActivity: $parentActivity")
        // Pre-creation is skipped silently when parentActivity is null, even if needPreCreate is
        // true.
        if (needPreCreate && parentActivity != null) {
            // The returned embed is discarded; the only lasting effect is the pool entry for url,
            // built transparent and without pre-rendering.
            createEmbed(
                activity = parentActivity,
                url = url,
                safeAreaTop = safeAreaTop,
                safeAreaBottom = safeAreaBottom,
                bgTransparent = true,
                needPreRender = false,
                needCache = true
            )
        }

        return fragment
    }

}
