/*
 * Keeps lyric strings in a two-level cache (memory plus disk), keyed by strings the caller
 * chooses. Each lyric is wrapped in a CacheItem that carries an expiry time. saveLyric stamps each
 * entry one week ahead, and getLyric discards expired or unreadable entries when it reads them.
 * The cache itself is built lazily on first use.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheDoubleUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.FileUtils
import java.util.Calendar

object LyricCacheManage {
    private const val TAG = "LyricCacheManage"
    private const val cacheName = "lyric"
    private const val sizeLimit = 1024L * 1024L
    private const val memoryCacheSize = 256
    private const val cacheDirName = "QPlayEdge"
    private const val dayMillis = 24 * 60 * 60 * 1000L
    private const val weekMillis = dayMillis * 7

    /**
     * The memory tier is created with a limit of 256. The disk tier is limited to 30 × 1 MiB
     * (31,457,280 bytes) and 1024 entries.
     */
    private val lyricCache: CacheDoubleUtils by lazy {
        //内存缓存
        val memory = CacheMemoryUtils.getInstance(cacheName, memoryCacheSize)
        //磁盘缓存
        val disk =
            CacheDiskUtils.getInstance(FileUtils.getDir(cacheDirName, cacheName), sizeLimit * 30, 1024)
        CacheDoubleUtils.getInstance(memory, disk)
    }

    fun clearCache() {
        QLog.d(TAG, "clearCache")
        lyricCache.clear()
    }

    fun removeLyric(key: String) {
        lyricCache.remove(key)
    }

    fun getLyric(key: String): String? {
        val item = try {
            // A stored entry that fails to decode is logged and treated as a miss.
            lyricCache.getParcelable(key, CacheItem.CREATOR, null)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/openapisdk/business_common/utils/LyricCacheManage",
                "get"
            )
            QLog.w(TAG, "get $key lyric error", e)
            null
        }
        item?.let {
            // Expired entries are removed as soon as they are read, so the next lookup misses
            // without decoding them again.
            if (it.isExpired) {
                removeLyric(key)
                return null
            }
            return it.value ?: null
        }
        return null
    }

    fun getCacheSize(): Long {
        return lyricCache.getCacheDiskSize()
    }

    /**
     * 保存lyric到缓存中
     */
    fun saveLyric(key: String, lyric: String) {
        // Expiry is an absolute time: saving at time T stores T + 604,800,000 ms, exactly one week
        // later.
        val expired = Calendar.getInstance().timeInMillis + weekMillis
        lyricCache.put(key, CacheItem(lyric, expired))
    }
}
