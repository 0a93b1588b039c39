/*
 * Default limits for the statistics manager: 100 records per batch, a 15-minute flush, an hourly
 * upload, one retry and full sampling.
 */
package com.tencent.qqmusic.insight.report

/**
 * 上报管理器配置文件
 */
abstract class DefaultStatisticsManagerConfig : IStatisticsManagerConfig {

    @Transient
    override val businessConfig: IBusinessStatisticConfig? = null

    override val maxRecordCount: Int = 100

    override val maxEventSize: Int = 256

    /**
     * 15分钟
     */
    override val flushInterval: Long = (15 * 60 * 1000).toLong()

    /**
     * 1小时
     */
    override val uploadInterval: Long = (60 * 60 * 1000).toLong()

    /**
     * This is 536,870,912 bytes, which the interface's default maxFileSize() returns.
     */
    override val maxStorageBytes: Long = 512L * 1024 * 1024


    override val retryCount: Int = 1

    override val sampleConfig: StatisticsSampleConfig = StatisticsSampleConfig(100, 100)
}
