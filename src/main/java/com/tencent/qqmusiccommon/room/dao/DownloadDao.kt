/*
 * Stores download records in download_song_table, one per songIdKey, entirely through suspend
 * calls.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tencent.qqmusiccommon.room.entity.DownloadEntity

@Dao
interface DownloadDao {

    /**
     * REPLACE overwrites the record already held for the same songIdKey.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(download: DownloadEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloads(downloads: List<DownloadEntity>)

    /**
     * Matches by primary key; a record that is not in the table is not inserted.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateDownload(download: DownloadEntity)

    /**
     * Newest createTime first; rows whose createTime is NULL come last, because SQLite sorts NULL
     * lowest.
     */
    @Query("SELECT * FROM download_song_table WHERE downloadStatus = :status ORDER BY createTime DESC")
    suspend fun getDownloadsByStatus(status: Int): List<DownloadEntity>

    @Query("SELECT * FROM download_song_table WHERE songIdKey = :songId")
    suspend fun getDownloadBySongId(songId: Long): DownloadEntity?

    @Query("SELECT * FROM download_song_table ORDER BY createTime DESC")
    suspend fun getAllDownloads(): List<DownloadEntity>

    @Delete
    suspend fun deleteDownload(download: DownloadEntity)
}
