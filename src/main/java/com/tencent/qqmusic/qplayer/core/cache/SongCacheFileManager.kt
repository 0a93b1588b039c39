/*
 * Keeps a record of cached song files in a Room table, one row per song id, whose JSON holds a map
 * from quality level (as a string) to a cached file path. `saveCacheFile` merges a new entry into
 * that map and inserts or updates the row. Readers parse the map and ignore entries whose file is
 * gone. `init` prunes those entries from the table. The optional callback hears of saves and of
 * load or clear.
 */
package com.tencent.qqmusic.qplayer.core.cache

import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.player.SongCacheCallback
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.room.QQMusicDatabase
import com.tencent.qqmusiccommon.room.dao.CacheDao
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity
import com.tencent.qqmusiccommon.room.entity.toSongEntity
import com.tencent.qqmusiccommon.room.entity.toSongInfo
import java.io.File

/**
 * The songs the player cached while playing: per song the cached files by quality
 * ([SongCacheInfoItem], kept as JSON in the CacheSongEntity table). Files that are gone no longer
 * count.
 */
object SongCacheFileManager {
    private const val TAG = "SongCacheFileManager"

    /**
     * The database is opened on first use, not when the object is loaded.
     */
    private val dao: CacheDao by lazy { QQMusicDatabase.getInstance().cacheDao() }

    /**
     * Gson needs this captured type to build the generic map, since `HashMap<String,
     * SongCacheInfoItem>::class` would lose its type arguments.
     */
    private val mapType = object : TypeToken<HashMap<String, SongCacheInfoItem>>() {}.type

    @Volatile
    private var cacheCallback: SongCacheCallback? = null

    fun setCacheCallback(callback: SongCacheCallback?) {
        cacheCallback = callback
    }

    /**
     * A null row, empty JSON or unparsable JSON all give a new empty map, so callers can add to
     * the result without checks.
     */
    private fun readItems(entity: CacheSongEntity?): HashMap<String, SongCacheInfoItem> {
        val json = entity?.cacheInfoJson
        if (json.isNullOrEmpty()) return HashMap()
        return try {
            GsonHelper.gson.fromJson<HashMap<String, SongCacheInfoItem>>(json, mapType) ?: HashMap()
        } catch (e: Exception) {
            MLog.error(TAG, "readItems error: $e")
            HashMap()
        }
    }

    /**
     * Drops entries with an empty path as well as those whose file no longer exists.
     */
    private fun existing(items: Map<String, SongCacheInfoItem>) =
        items.filterValues { it.path.isNotEmpty() && File(it.path).exists() }

    /** Drops records whose files are gone, then tells the callback the cache is loaded. */
    fun init() {
        try {
            dao.getAll()?.forEach { entity ->
                val items = readItems(entity)
                val kept = existing(items)
                // If every file is gone, the row is deleted. If only some are gone, the row is
                // rewritten with the survivors. Otherwise the row is left untouched.
                when {
                    kept.isEmpty() -> dao.deleteBySongId(entity.songIdKey)
                    kept.size != items.size -> dao.updateCacheInfo(entity.songIdKey, GsonHelper.gson.toJson(kept))
                }
            }
        } catch (e: Exception) {
            MLog.error(TAG, "init error: $e")
        }
        // Runs even when pruning threw, so listeners always hear that loading ended.
        cacheCallback?.onCacheComplete()
    }

    /** Records a cached file of the song at the quality level. */
    fun saveCacheFile(path: String, fileType: Int, songInfo: SongInfo, qualityLevel: Int) {
        // Song id 0 counts as no song, and nothing is recorded.
        if (path.isEmpty() || songInfo.songId == 0L) return
        try {
            val entity = dao.getBySongId(songInfo.songId)
            val items = readItems(entity)
            // Keyed by quality, so saving quality 5 twice keeps only the second path.
            items[qualityLevel.toString()] = SongCacheInfoItem(path, qualityLevel)
            val json = GsonHelper.gson.toJson(items)
            if (entity == null) {
                dao.insertAll(listOf(CacheSongEntity(songInfo.songId, json, songInfo.toSongEntity())))
            } else {
                dao.updateCacheInfo(songInfo.songId, json)
            }
            MLog.debug(TAG, "saveCacheFile ${songInfo.songName}, type=$fileType, quality=$qualityLevel")
            cacheCallback?.onCacheProgress(songInfo, qualityLevel)
            cacheCallback?.onSongCached(songInfo)
        } catch (e: Exception) {
            MLog.error(TAG, "saveCacheFile error: $e")
        }
    }

    /**
     * Missing files are filtered out here but not written back to the table.
     */
    private fun cachedItems(songId: Long) = existing(readItems(dao.getBySongId(songId)))

    fun hasQualityCache(songInfo: SongInfo, quality: Int): Boolean =
        cachedItems(songInfo.songId).containsKey(quality.toString())

    /** For each song, whether a cached file of it still exists. */
    fun querySongsCached(songs: List<SongInfo>): List<Boolean> =
        songs.map { cachedItems(it.songId).isNotEmpty() }

    /**
     * Rows whose files all vanished are skipped, not deleted.
     */
    fun getCachedSongList(): List<SongInfo> =
        dao.getAll().orEmpty().filter { existing(readItems(it)).isNotEmpty() }.mapNotNull { it.song.toSongInfo() }

    /**
     * Removes the records only; no cached file is deleted here.
     */
    fun clearAllCache() {
        dao.deleteAll()
        cacheCallback?.onCacheComplete()
    }
}
