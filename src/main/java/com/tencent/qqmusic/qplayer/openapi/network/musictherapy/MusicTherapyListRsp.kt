package com.tencent.qqmusic.qplayer.openapi.network.musictherapy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyMainRes
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

// 音乐疗愈列表
class MusicTherapyListRsp(
	@SerializedName("list")
	var therapyInfoList: List<TherapyInfo> = emptyList(),

	@SerializedName("enter_page_file")
	val therapyMainRes: TherapyMainRes? = null
) : BaseResponse()
