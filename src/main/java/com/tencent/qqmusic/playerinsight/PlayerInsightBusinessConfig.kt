/*
 * Holds the login_module_switch statistics flag, which PlayerInsight.getBusinessConfig returns
 * from the upload handler's statistics config.
 */
package com.tencent.qqmusic.playerinsight

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.insight.report.IBusinessStatisticConfig

data class PlayerInsightBusinessConfig constructor(
    @SerializedName("login_module_switch")
    val loginModuleSwitch: Boolean = true,
) : IBusinessStatisticConfig
