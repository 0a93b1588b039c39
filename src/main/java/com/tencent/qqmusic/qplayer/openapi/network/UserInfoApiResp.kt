/*
 * Response body whose user_info JSON object Gson maps onto a UserInfo, alongside BaseResponse's
 * own fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class UserInfoApiResp(@SerializedName("user_info") val userInfo: UserInfo) : BaseResponse()
