/*
 * Response of the music-token exchange call, whose token_info object is read into a TokenInfo.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class ExchangeMusicTokenApiResp(

    @SerializedName("token_info")
    val tokenInfo: TokenInfo

) : BaseResponse()
