/*
 * Response to the access-token request, holding a mutable encryptString that starts empty.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetTokenApiResp(
    @SerializedName("encryptString") var encryptString: String = ""
) : BaseResponse()
