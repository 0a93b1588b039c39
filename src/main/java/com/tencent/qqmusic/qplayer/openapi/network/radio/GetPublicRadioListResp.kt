/*
 * Parses radio groups from group_list; groupList is null when the key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetPublicRadioListResp constructor(

    @SerializedName("group_list")
    val groupList: List<PublicRadioGroup>?

) : BaseResponse()
