/*
 * Caches MirInfo per song id in a memory tier and a disk tier. saveMirInfo writes both, and
 * getCachedMirInfo reads memory first, then disk.
 */
package com.tencent.qqmusic.business.playernew.view.playersong.definedplayer.lyric.audiomix

import com.tencent.qqmusic.innovation.common.util.CacheDiskUtils
import com.tencent.qqmusic.innovation.common.util.CacheMemoryUtils
import com.tencent.qqmusic.openapisdk.business_common.utils.MirInfoManager
import com.tencent.qqmusiccommon.util.FileUtils

/**
 * MirInfo 缓存管理类，提供内存和磁盘的缓存管理服务
 */
object MirInfoCacheManager {

    // 缓存配置常量
    private const val MEMORY_CACHE_SIZE = 20
    private const val MAX_ITEM_SIZE = 1024 * 1024L // 1MB
    private const val CACHE_ROOT_DIR = "QPlayEdge"
    private const val CACHE_SUB_DIR = "mir"
    private const val TAG = "MirInfoCacheManager"

    /**
     * lazy defers building each cache, and the disk directory, until its first use.
     */
    private val memoryCache = lazy { CacheMemoryUtils.getInstance(CACHE_SUB_DIR, MEMORY_CACHE_SIZE) }
    private val diskCache = lazy {
        val dir = FileUtils.getDir(CACHE_ROOT_DIR, CACHE_SUB_DIR)
        // The disk capacity is 50 * 1 MB = 50 MB.
        CacheDiskUtils.getInstance(dir, 50 * MAX_ITEM_SIZE, 80)
    }

    fun getCachedMirInfo(songId: String, songMid: String): String? {
        // 内存缓存保存的是 json，可直接返回；磁盘缓存保存的是原始数据，需经 MirInfoManager 处理
        (memoryCache.value.get<Any?>(songId) as String?)?.takeIf { it.isNotEmpty() }?.let {
            return it
        } ?: diskCache.value.getBytes(songId)?.let { String(it) }?.takeIf { it.isNotEmpty() }?.let {
            // A disk hit is not copied into memory, so later reads repeat this step until
            // saveMirInfo runs again.
            return MirInfoManager.getDecryptJson(it, songId, songMid)
        }
        // Reached when both tiers miss or hold only empty strings.
        return null
    }

    /**
     * Both entries are keyed by songId alone; songMid is needed only when reading from disk.
     */
    fun saveMirInfo(songId: String, data: String, json: String) {
        memoryCache.value.put(songId, json)
        diskCache.value.put(songId, data.toByteArray())
    }

}
