/*
 * Reports a cache statistic. It looks up the page's CachePageExtension and the URL of the calling
 * WVUCWebView, then passes the params key and that URL to trackCacheStat.
 */
package com.taobao.themis.web.cache

import android.taobao.windvane.extra.uc.WVUCWebView
import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.ability.AbsCacheTrackerAbility
import com.taobao.android.abilityidl.ability.CacheTrackerCacheStatParams
import com.taobao.android.abilityidl.callback.IAbilityCallback
import com.taobao.themis.kernel.utils.getTMSPage

class CacheTrackerAbility: AbsCacheTrackerAbility() {

    override fun report(
        context: IAbilityContext,
        params: CacheTrackerCacheStatParams,
        callback: IAbilityCallback
    ) {
        // 获取Extension实例
        val cacheUtEx = context.getTMSPage()?.getExtension(
            CachePageExtension::class.java
        )
        // 获取当前URL
        val url = (context.viewRef?.get() as? WVUCWebView)?.url ?: ""
        // 上报
        if (url.isNotEmpty()) {
            // Runs only with a non-empty URL. A missing page, a missing extension or a view that
            // is not a WVUCWebView turns the report into a no-op.
            cacheUtEx?.trackCacheStat(params.key, url)
        }
    }
}
