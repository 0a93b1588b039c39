/*
 * Holds client configuration values read from JSON through Gson, where each @SerializedName key
 * maps a JSON name onto a property, so renaming a property is harmless but changing a key string
 * breaks the mapping. Every field except the integer sampling rate stays a raw string for other
 * code to parse.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ClientParams(
    @SerializedName("QQH5LoginWebUrl")
    val qqH5LoginWebUrl: String?,
    @SerializedName("networkConfigNew")
    val networkConfig: String?,
    @SerializedName("configRefreshTime")
    val configRefreshTime: String?,
    @SerializedName("privacyPolicyUpdateTime")
    val privacyPolicyUpdateTime: String?,
    @SerializedName("P2PConfigNew")
    val p2PConfigNew: String?,
    @SerializedName("qualityConfig")
    val qualityConfig: String?,
    @SerializedName("loudnessInsurerConfig")
    val loudnessInsurerConfig: String?,
    @SerializedName("excellentQualityConfig")
    val excellentQualityConfig: String?,
    @SerializedName("userDataMaxConfig")
    val userDataMaxConfig: String?,
    @SerializedName("loginConfig")
    val loginConfig: String?,
    @SerializedName("only_use_ipc")
    val useIpc: String?,
    @SerializedName("insight_report_config")
    val insightReportConfig: String?,
    @SerializedName("music_report_config")
    val musicReportConfig: String?,
    @SerializedName("error_upload_log_config")
    val errorUploadLogConfig: String?,
    @SerializedName("error_upload_log_samplingRate")
    val errorUploadLogSamplingRate: Int?
)
