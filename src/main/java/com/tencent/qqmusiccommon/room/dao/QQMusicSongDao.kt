/*
 * Keeps the song list in SongEntity, with each song's singers stored in SingerEntity.
 * replaceAllSongs clears both tables and rewrites them in one transaction. addSongsWithSingers
 * tags each singer with its song's id before inserting.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.qqmusiccommon.room.entity.SingerEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity

/**
 * @Description: QQ音乐歌曲数据访问对象。
 * 这个接口定义了对 [SongEntity] 和 [SingerEntity] 数据库表进行操作的方法。
 **/
@Dao
interface QQMusicSongDao {

    // ==============================================================================================
    // 歌手 (Singer) 相关操作
    // ==============================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE) // 冲突时替换
    fun insertSingers(singers: List<SingerEntity>)

    @Query("DELETE FROM SingerEntity") // 删除 SingerEntity 表中的所有歌手
    fun deleteAllSingers()

    // ==============================================================================================
    // 歌曲 (Song) 相关操作
    // ==============================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE) // 冲突时替换
    fun insertSongs(songs: List<SongEntity>)

    @Transaction // 确保以下操作在一个事务中执行
    @Query("SELECT * FROM SongEntity")
    fun getAllSongs(): List<SongEntity>

    @Query("DELETE FROM SongEntity") // 删除 SongEntity 表中的所有歌曲
    fun deleteAllSongs()

    // ==============================================================================================
    // 组合操作 (增删改查)
    // ==============================================================================================

    @Transaction // 确保所有操作作为一个单一的数据库事务执行
    fun clearSongTables() {
        // 删除所有歌手和歌曲
        deleteAllSingers()
        // Singers are deleted first, then songs; both deletes join the caller's transaction when
        // one is open.
        deleteAllSongs()
    }

    /**
     * The clear and the insert share one transaction, so a failure during insertion also rolls
     * back the clear and the old list stays.
     */
    @Transaction
    fun replaceAllSongs(songs: List<SongEntity>) {
        clearSongTables()
        addSongsWithSingers(songs)
    }

    /**
     * Sets the song id on the passed singer objects in place, then inserts one singer batch per
     * song that has a singer list. For two songs with 3 and 0 singers, insertSingers runs once
     * with 3 rows, then insertSongs runs once with both songs.
     */
    @Transaction
    fun addSongsWithSingers(songs: List<SongEntity>) {
        // 1. 将每首歌曲的歌手关联到该歌曲并插入
        songs.forEach { song ->
            song.getSingerList()?.let { singers ->
                insertSingers(singers.map { singer ->
                    singer.setSongId(song.getSongId())
                    singer
                })
            }
        }
        // 2. 插入所有歌曲
        insertSongs(songs)
    }

}
