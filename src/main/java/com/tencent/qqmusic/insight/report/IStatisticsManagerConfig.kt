package com.tencent.qqmusic.insight.report

/**
 * 上报配置管理
 */
interface IStatisticsManagerConfig {

    val maxRecordCount: Int

    val maxEventSize: Int

    /**
     * Intervals are in milliseconds, as the default 900,000 ms (15 minutes) shows.
     */
    val flushInterval: Long

    val uploadInterval: Long

    val maxStorageBytes: Long

    val retryCount: Int

    val sampleConfig: StatisticsSampleConfig

    val businessConfig: IBusinessStatisticConfig?

    /**
     * A data or temp file above this many bytes is dropped.
     */
    fun maxFileSize(): Long = maxStorageBytes

    /**
     * Records read from the data file per batch.
     */
    fun batchSize(): Int = maxRecordCount

    /**
     * Records sent in one upload request.
     */
    fun uploadBatchSize(): Int = maxRecordCount
}
