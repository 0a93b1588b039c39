/*
 * Gson fills this download-quota report response from the JSON keys remain and can_download; a key
 * missing from the JSON leaves its field null.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportDownloadQuotaResp(
    /**
     * 剩余配额数
     */
    @SerializedName("remain")
    var remain: Long?,

    /**
     * 是否还可以继续下载
     */
    @SerializedName("can_download")
    var canDownload: Int?
)
