/*
 * Reads and writes cached songs in CacheSongEntity, keyed by songIdKey, through a mix of blocking
 * and suspend calls.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity

/**
 * Every query filters on songIdKey, the table's primary key, so each songId parameter must carry
 * that key value. REPLACE inserts overwrite an existing row with the same key, while
 * updateCacheInfo and the deletes do nothing when no row matches. Non-suspend methods block the
 * calling thread.
 */
@Dao
interface CacheDao {

    // 插入一首或多首缓存歌曲
    @Insert(onConflict = OnConflictStrategy.REPLACE) // 如果歌曲已存在则替换
    fun insertAll(songs: List<CacheSongEntity>)

    // 获取所有缓存歌曲
    @Transaction // 确保数据一致性
    @Query("SELECT * FROM CacheSongEntity")
    fun getAll(): List<CacheSongEntity>?

    // 根据 songId 获取缓存歌曲
    @Query("SELECT * FROM CacheSongEntity WHERE songIdKey = :songId")
    fun getBySongId(songId: Long): CacheSongEntity?

    // 更新单首歌曲缓存信息
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateSong(song: CacheSongEntity)

    // 更新单首歌曲缓存信息
    @Query("UPDATE CacheSongEntity SET cacheInfoJson = :newCacheInfoJson WHERE songIdKey = :songId")
    fun updateCacheInfo(songId: Long, newCacheInfoJson: String)

    // 删除单首歌曲
    @Delete
    fun delete(song: CacheSongEntity)

    // 根据 songId 删除缓存歌曲
    @Query("DELETE FROM CacheSongEntity WHERE songIdKey = :songId")
    fun deleteBySongId(songId: Long)

    // 删除所有缓存歌曲
    @Query("DELETE FROM CacheSongEntity")
    fun deleteAll()

    // 插入单首缓存歌曲 (suspend 版本)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSong(song: CacheSongEntity)
}
