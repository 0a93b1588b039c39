/*
 * Extends BaseResponse with a list of AppStyleData under "player_style_list" and the "has_more"
 * flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AppStyleData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Uses the same JSON keys as GetPlayerStyleApiResp; only the list element type differs.
 */
class GetAppStyleApiResp(
	@SerializedName("player_style_list")
	val playStyleList: List<AppStyleData>,

	@SerializedName("has_more")
	val hasMore: Boolean

) : BaseResponse()
