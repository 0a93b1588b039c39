package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity

/**
 * insertEKey replaces an existing row on conflict. getEKeyByFilePath does not suspend, so it
 * blocks the calling thread, unlike the other calls here.
 */
@Dao
interface EKeyDao {
    /**
     * 插入一条 eKey 和文件路径的映射关系。
     * 如果发生冲突，则替换。
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEKey(eKeyEntity: EKeyAndFilePathEntity)

    /**
     * 更新一条 eKey 和文件路径的映射关系。
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateEKey(eKeyEntity: EKeyAndFilePathEntity)

    /**
     * 根据文件路径查询对应的 eKey。
     * @param filePath 音频文件的绝对路径。
     * @return 对应的 eKey 字符串；没有记录时为 null。
     */
    @Query("SELECT ekey from audio_file_ekey_table WHERE filePath = :filePath")
    fun getEKeyByFilePath(filePath: String): String?

    /**
     * 根据文件路径删除一条 eKey 记录。
     * @param filePath 音频文件的绝对路径。
     */
    @Query("DELETE from audio_file_ekey_table WHERE filePath = :filePath")
    suspend fun deleteByFilePath(filePath: String)
}
