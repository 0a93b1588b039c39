/*
 * Persists traffic records in TrafficEntity and queries them by file type, source and time window.
 */
package com.tencent.qqmusiccommon.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tencent.qqmusiccommon.room.entity.TrafficEntity

/**
 * @Description: 流量统计的 Dao
 **/

@Dao
interface TrafficDao {

    // 插入或替换流量数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTraffic(trafficEntity: TrafficEntity)

    // 更新流量数据
    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateTraffic(trafficEntity: TrafficEntity)

    // 查询所有流量数据
    @Query("SELECT * FROM TrafficEntity")
    suspend fun getAllTraffic(): List<TrafficEntity>

    // 查询特定文件类型的流量数据
    @Query("SELECT * FROM TrafficEntity WHERE fileType = :fileType")
    suspend fun getTrafficByFileType(fileType: Int): List<TrafficEntity>

    // 删除流量数据
    @Delete
    suspend fun deleteTraffic(trafficEntity: TrafficEntity)

    /**
     * Removes rows strictly older than the threshold and returns how many were deleted; a row
     * stamped exactly at the threshold stays.
     */
    @Query("DELETE FROM TrafficEntity WHERE timestamp < :thresholdTimestamp")
    fun deleteTrafficBefore(thresholdTimestamp: Long): Int

    // 根据时间戳范围查询流量数据
    @Query("SELECT * FROM TrafficEntity WHERE timestamp >= :startTime AND timestamp < :endTime AND trafficSource = :source")
    fun getTrafficInRange(source: Int, startTime: Long, endTime: Long): List<TrafficEntity>

    /**
     * Uses the same half-open window as getTrafficInRange, start inclusive and end exclusive,
     * narrowed to one file type, so windows 0–100 and 100–200 never both count a row stamped 100.
     * This call blocks, unlike the suspend methods.
     */
    @Query("SELECT * FROM TrafficEntity WHERE timestamp >= :startTime AND timestamp < :endTime AND trafficSource = :source AND fileType = :type")
    fun getTrafficByType(source: Int, type: Int, startTime: Long, endTime: Long): List<TrafficEntity>
}
