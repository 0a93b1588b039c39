package com.taobao.themis.web.cache

import com.taobao.themis.kernel.extension.page.IPageExtension
import java.util.concurrent.ConcurrentHashMap

/** Counts the cache stats a page's scripts report, per key and url. */
class CachePageExtension : IPageExtension {
    private val stats = ConcurrentHashMap<String, Int>()

    fun trackCacheStat(key: String, url: String) {
        stats.merge("$key|$url", 1, Int::plus)
    }

    fun getCacheStats(): Map<String, Int> = HashMap(stats)
}
