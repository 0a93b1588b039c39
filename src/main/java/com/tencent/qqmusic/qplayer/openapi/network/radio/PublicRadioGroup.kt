package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Radio

/**
 * 公开电台分类
 */
data class PublicRadioGroup(

    @SerializedName("group_name")
    val groupName: String,

    @SerializedName("group_type_id")
    val groupTypeId: Int,

    @SerializedName("radio_list")
    val radioList: List<Radio>
)
