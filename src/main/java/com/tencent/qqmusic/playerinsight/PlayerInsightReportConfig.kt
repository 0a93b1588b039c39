/*
 * Upload configuration whose business section is read from the "insight_business" key by Gson and
 * returned through businessConfig.
 */
package com.tencent.qqmusic.playerinsight

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.insight.report.InsightDataUploadConfig

class PlayerInsightReportConfig : InsightDataUploadConfig() {

    @SerializedName("insight_business")
    private val business: PlayerInsightBusinessConfig = PlayerInsightBusinessConfig()

    override fun businessConfig(): PlayerInsightBusinessConfig {
        return business
    }
}
