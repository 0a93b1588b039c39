/*
 * Reply to the log-upload check; needUpload defaults to 0 when absent.
 */
package com.tencent.qqmusic.openapisdk.core.log

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class CheckUploadLogResp(
    @SerializedName("needUpload") val needUpload: Int? = 0
) : BaseResponse()
