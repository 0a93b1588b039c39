/*
 * Keeps successful OPI responses in one process-wide LRU store of up to 100 entries, each stamped
 * with NTP time. addToCache admits only responses whose ret and sub codes are zero, and
 * getFromCache serves them until more than fifteen minutes pass.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import androidx.collection.LruCache
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager

internal object OpiCacheHelper {

    private const val TAG = "OpiCacheHelper"

    /** 缓存过期时间（毫秒） */
    private const val EXPIRE_MS = 15 * 60 * 1000L

    /** 最大容量 */
    private val cache = LruCache<String, OpiCache>(100)

    /**
     * 添加或更新缓存数据。
     *
     * 当 OPI 接口返回成功结果时，自动缓存数据。
     * 判定成功的条件：`ret=0`，且 `subRet=0` 或 `sub_ret=0`。
     *
     * @param key 缓存键
     * @param data 接口返回的完整数据（各业务层只需传入原始 data 即可，OpiCacheHelper 会自动提取 ret/subRet/sub_ret）
     */
    fun addToCache(key: String, data: JsonObject) {
        // A missing, non-numeric or throwing field leaves this false, so the response is not
        // cached.
        var isSuccess = false
        try {
            val subRet = data.get("ret")?.asInt
            val subSubRet = data.get("subRet")?.asInt
            val subSubRetAlt = data.get("sub_ret")?.asInt
            // Example: ret 0 with sub_ret 0 and no subRet is cached, but ret 0 alone is not.
            isSuccess = subRet == 0 && (subSubRet == 0 || subSubRetAlt == 0)
        } catch (t: Throwable) {
            MLog.infoThrowable(TAG, "[addToCache]", t)
        }
        if (isSuccess) {
            cache.put(key, OpiCache(NTPTimeManager.getCurrentTime(), data))
        }
    }

    /**
     * 从缓存中获取数据。
     *
     * 检查条目是否存在且未过期（过期时间15分钟）。过期条目会被自动移除。
     *
     * @param key 缓存键
     * @return 命中时返回缓存的接口数据，未命中或已过期返回 null
     */
    fun getFromCache(key: String): JsonObject? {
        val cachedData = cache.get(key) ?: return null

        // 校验缓存是否过期
        if (NTPTimeManager.getCurrentTime() - cachedData.cacheTime > EXPIRE_MS) {
            // Expired entries are dropped only here, on read. For example, an entry stored at 1000
            // and read at 901001 is 900001 ms old, which exceeds 900000, so the read misses.
            cache.remove(key)
            return null
        }
        QLog.logError(TAG, "缓存命中")
        return cachedData.jsonData
    }

    /**
     * 清空所有缓存
     */
    fun clearCache() {
        cache.evictAll()
    }
}
