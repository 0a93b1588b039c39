package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.qqmusiccommon.room.entity.SongEntity
import kotlin.math.max

/**
 * @Description: 用于分页加载 play 最近播放的 song
 **/

@Dao
interface RecentPlayDao  {

    /**
     * 分页加载最近播放的歌曲
     * 加载策略：以指定的歌曲为中心，获取其前后各 pageSize/2 首歌
     */
    @Transaction
    fun getRecentPlays(key:Long,pageSize: Int): List<SongEntity> {
        //总的首数
        val total = getSongCount()
        //排名是从1开始的 row下标从0，下述方式其实是为了获取指定歌曲上下各 pageSize/2 首的歌，并在不足的时候进行中心偏移

        //获取当前 指定的songId 的row下标
        val min = pageSize/2
        // getSongRank counts from 1, so subtracting 1 gives a 0-based row index.
        var position = getSongRank(key)-1
        val offset: Int
        // Example: total=50, pageSize=20, rank 45 gives position 44; 44+10 >= 50, so offset=30 and
        // rows 30..49 are returned.
        if(position+min >= total) {
            //如果 关键点靠后 后面不足 pageSize/2 首
            offset = max(0,(total-pageSize))//整个查询向前偏移
        }else {
            // Example: rank 5 gives position 4; 4-10 is negative, so offset is clamped to 0.
            offset = max(0,position-min)
        }

        // An empty table returns an empty list without running the page query.
        return if(total<=0) {
            emptyList()
        }else {
            getSongsPage(offset,pageSize)
        }
    }

    /**
     * 从 offset 开始获取 limit 条歌曲
     */
    @Query("SELECT * FROM SongEntity LIMIT :limit OFFSET :offset")
    fun getSongsPage(offset: Int, limit: Int): List<SongEntity>

    /**
     * 获取总的条目数量
     */
    @Query("SELECT COUNT(songId) FROM SongEntity")
    fun getSongCount(): Int

    /**
     * 获取该指定条目的下标，首个条目为 1
     */
    @Query("SELECT (SELECT COUNT(songId) FROM SongEntity AS t2 WHERE t2.`key`<=t1.`key`) FROM SongEntity AS t1 WHERE songId=:songId LIMIT 1")
    fun getSongRank(songId: Long): Int
}
