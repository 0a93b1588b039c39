/*
 * Declares song cache management: per-song and batch cache checks, listing cached songs, cache
 * size and progress, and adding or removing SongCacheCallback listeners.
 */
package com.tencent.qqmusic.openapisdk.core.player

import androidx.annotation.WorkerThread
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * 歌曲缓存管理 API
 */
interface SongCacheApi {

    @WorkerThread
    fun isCacheReady(): Boolean

    fun registerCacheCallback(callback: SongCacheCallback)

    fun unregisterCacheCallback(callback: SongCacheCallback)

    /**
     * 判断列表中的歌曲是否允许缓存
     */
    fun cacheSongs(
        songList: List<SongInfo>,
        allowCache: Boolean,
    ): List<Boolean>

    /**
     * 判断歌曲是否已缓存
     */
    @WorkerThread
    fun isSongCached(songInfo: SongInfo): Boolean

    /**
     * 判断列表中的歌曲是否已缓存
     */
    @WorkerThread
    fun checkSongsCached(songList: List<SongInfo>): List<Boolean>

    /**
     * 获取应用缓存路径下的所有歌曲
     */
    @WorkerThread
    fun getCachedSongs(): List<SongInfo>

    /**
     * 返回已缓存的大小
     */
    fun getCacheSize(): Long

    /**
     * 获取指定歌曲的缓存比例
     */
    fun getCacheProgress(index: Int): Int

}
