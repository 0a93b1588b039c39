/*
 * Implements the song cache API as a singleton that connects app calls to the player's cache
 * layers. `initialize` installs a private holder as `SongCacheFileManager`'s callback and then
 * sizes the cache limit from free disk space, unless the SDK runs over IPC. File-manager events
 * update the holder's in-memory set of song ids on a background scope. They are then forwarded to
 * each callback the app registered in the shared callbacks list. Queries either read that set
 * under a read lock or ask `SongCacheFileManager` directly.
 */
package com.tencent.qqmusic.openapisdk.player_impl

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.storage.StorageUtils
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.LyricCacheManage
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheCallback
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deleteChildRecursively
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicsdk.player.playermanager.cache.CacheManager
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PController
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object SongCacheImpl : SongCacheApi {
    private const val TAG = "SongCacheImpl"
    /**
     * Lower bound in MB for any limit; `setCacheSize` rejects smaller values with -2.
     */
    private const val minCacheSizeMb = 50
    private val cacheHolder = SongCacheHolder()
    fun initialize() {
        // Under IPC nothing is installed or sized here, so the holder's id set stays empty and
        // in-memory checks report false.
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        SongCacheFileManager.setCacheCallback(cacheHolder)
        SongCacheFileManager.init()
        adjustMaxCacheSize()

    }

    private val callbacks: CopyOnWriteArrayList<SongCacheCallback> = CopyOnWriteArrayList()
    /**
     * 根据当前磁盘容量，调整自动缓存最大容量
     * < 5 GB: 800MB
     * < 10 GB: 1.5GB
     * < 50 GB: 3GB
     * < 100 GB: 6GB
     * 其他: 12GB
     */
    private fun adjustMaxCacheSize() {
        if (AudioStreamP2PController.isMaxSizeSetByApp) {
            //已经设置了最大容量不再自动调整
            return
        }
        val availableSpace = StorageUtils.getAvailableSpace(AudioStreamP2PConfig.getDataDir())
        // A zero or negative reading leaves the current limit untouched.
        if (availableSpace <= 0) {
            return
        }
        // For example, 8,589,934,592 bytes gives 8.0 GB, which falls in the under-10 branch and
        // yields 1536 MB.
        val availableSpaceInGb = availableSpace / 1024 / 1024 / 1024.0
        val maxCacheSize = when {
            availableSpaceInGb < 5 -> 800
            availableSpaceInGb < 10 -> 1536
            availableSpaceInGb < 50 -> 3072
            availableSpaceInGb < 100 -> 6144
            else -> 12288
        }
        MLog.debug(TAG, "[adjustMaxCacheSize], availableSpace=$availableSpaceInGb GB, maxCacheSize=$maxCacheSize MB")
        // Passes `fromApp` as false, whereas `getCacheProgress` passes true for the same call.
        setCacheSize(maxCacheSize, false)
    }

    /**
     * Returns 0 when the limit is forwarded, -2 when `sizeMb` is under 50, and -1 if
     * `CacheManager` throws; for example, 30 gives -2 without touching `CacheManager`.
     */
    private fun setCacheSize(sizeMb: Int, fromApp: Boolean): Int {
        return try {
            if (sizeMb >= minCacheSizeMb) {
                QLog.logDebug(TAG, "setCacheSize, sizeMb=$sizeMb, fromApp=$fromApp")
                CacheManager.updateMaxSize(sizeMb, fromApp)
                0
            } else {
                QLog.logDebug(TAG, "setCacheMaxSize sizeMb:$sizeMb -2")
                -2
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/player_impl/SongCacheImpl", "setMaxCacheSize")
            QLog.logWarn(TAG, "setCacheSize failed -1", e)
            -1
        }
    }

    override fun getCachedSongs(): List<SongInfo> {
        // While `ApnManager` reports a connection this returns an empty list; the file manager is
        // queried only otherwise.
        if (ApnManager.isConnected()) {
            return emptyList()
        }
        return SongCacheFileManager.getCachedSongList()
    }

    override fun isSongCached(songInfo: SongInfo): Boolean {
        // `getOrNull` with the false default covers an empty result list.
        return checkSongsCached(listOf(songInfo)).getOrNull(0) ?: false
    }

    override fun unregisterCacheCallback(callback: SongCacheCallback) {
        callbacks.remove(callback)
        MLog.debug(TAG, "unregisterSongCacheCallback, callback=$callback, size=${callbacks.size}")
    }

    override fun registerCacheCallback(callback: SongCacheCallback) {
        // `addIfAbsent` ignores duplicates, so a callback registered twice is notified once. The
        // copy-on-write list lets background `forEach` loops walk a snapshot while callers
        // register or remove.
        callbacks.addIfAbsent(callback)
        MLog.debug(TAG, "registerSongCacheCallback, callback=$callback, size=${callbacks.size}")
    }

    override fun getCacheProgress(sizeMb: Int): Int {
        // Despite the name, this sets the cache limit as app-chosen and returns `setCacheSize`'s
        // status code.
        return setCacheSize(sizeMb, true)
    }

    override fun isCacheReady(): Boolean {
        // Clears the player cache, the data directory's contents, and the lyric, effect and
        // file-manager caches in that order. An exception stops at the failing step, leaving
        // earlier steps done, and yields false.
        return try {
            MusicPlayerHelper.getInstance().clearCache()
            val cacheDir = File(AudioStreamP2PConfig.getDataDir())
            cacheDir.deleteChildRecursively()
            LyricCacheManage.clearCache()
            LargeModelEffectManager.getEffectCache().clear()
            SongCacheFileManager.clearAllCache()
            true
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/player_impl/SongCacheImpl", "clearAllCaches")
            QLog.logWarn(TAG, "clearAllCaches failed", e)
            false
        }
    }

    override fun cacheSongs(songList: List<SongInfo>, inMemory: Boolean): List<Boolean> {
        // The in-memory path reads the holder's id set, which is only as current as the last
        // callback; otherwise the file manager is queried.
        if (inMemory) {
            return cacheHolder.checkSongsCachedInMemory(songList)
        }

        return  checkSongsCached(songList)
    }

    override fun checkSongsCached(songList: List<SongInfo>): List<Boolean> {
        return SongCacheFileManager.querySongsCached(songList)
    }

    override fun getCacheSize(): Long {
        // Treats the `CacheManager` value as MB; `toLong` before multiplying avoids Int overflow,
        // since 3072 MB becomes 3,221,225,472 bytes, above `Int.MAX_VALUE`.
        return CacheManager.getCacheSize().toLong() * 1024 * 1024
    }

    /**
     * Mirrors cached song ids from file-manager events. Writes take the write lock inside
     * background tasks and lookups take the read lock, so a lookup never sees a half-rebuilt set.
     */
    private class SongCacheHolder : SongCacheCallback {
        private val lock = ReentrantReadWriteLock()
        private val cachedSongIds = mutableSetOf<Long>()

        override fun onCacheComplete() {
            AppScope.launchBackground {
                // The list is fetched before taking the lock, then the set is replaced within one
                // write section.
                val cachedSongIdsList = SongCacheFileManager.getCachedSongList()
                lock.write {
                    cachedSongIds.clear()
                    cachedSongIdsList.forEach {
                        cachedSongIds.add(it.songId)
                    }
                }
                MLog.debug(TAG, "onCacheRefreshed finish, cacheSet.size = ${cachedSongIds.size}")
                callbacks.forEach { it.onCacheComplete() }
            }
        }

        override fun onCacheProgress(songInfo: SongInfo, bitrate: Int) {
            MLog.debug(TAG, "onCacheSuccess, songInfo=$songInfo, bitrate=$bitrate")
            AppScope.launchBackground {
                lock.write {
                    // A progress event counts the song as cached in memory before app callbacks
                    // run.
                    cachedSongIds.add(songInfo.songId)
                }
                callbacks.forEach { it.onCacheProgress(songInfo, bitrate) }
            }
        }

        override fun onSongCached(songInfo: SongInfo?) {
            MLog.debug(TAG, "onCacheRemoved, songInfo=$songInfo")
            AppScope.launchBackground {
                // A null song triggers a full rebuild, which itself launches another background
                // task.
                if (songInfo == null) {
                    onCacheComplete()
                    return@launchBackground
                }
                lock.write {
                    // Removes the id, so in this code the event means the song left the cache.
                    cachedSongIds.remove(songInfo.songId)
                }
                callbacks.forEach { it.onSongCached(songInfo) }
            }
        }

        fun checkSongsCachedInMemory(songList: List<SongInfo>): List<Boolean> {
            // Results align index by index with `songList`; an empty list returns without taking
            // the lock.
            if(songList.isEmpty()) {
                return emptyList()
            }
            return lock.read {
                val ret = ArrayList<Boolean>(songList.size)
                songList.forEach { ret.add(cachedSongIds.contains(it.songId)) }
                ret
            }
        }
    }
}
