package com.tencent.qqmusic.insight.report

/**
 * The insight report config; a host config from JSON may override the business part.
 */
open class InsightDataUploadConfig : DefaultStatisticsManagerConfig() {

    override val businessConfig: IBusinessStatisticConfig?
        get() = businessConfig()

    open fun businessConfig(): IBusinessStatisticConfig? = null
}
