/*
 * Saves, reads and clears rows of PlayerStateEntity through blocking calls.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity

/**
 * @Description: QQ音乐播放状态数据访问对象。
 * 这个接口定义了对 [PlayerStateEntity] 数据库表进行操作的方法。
 **/
@Dao
interface QQMusicPlayerDao {

    /**
     * REPLACE overwrites any row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) // 冲突时替换
    fun insertPlayerState(state: PlayerStateEntity)

    /**
     * Returns every row, or an empty list when none are saved.
     */
    @Query("SELECT * FROM PlayerStateEntity") // 查询 PlayerStateEntity 表中的所有状态
    fun getAllPlayerStates(): List<PlayerStateEntity>

    @Query("DELETE FROM PlayerStateEntity") // 删除 PlayerStateEntity 表中的所有状态
    fun deleteAll()
}
