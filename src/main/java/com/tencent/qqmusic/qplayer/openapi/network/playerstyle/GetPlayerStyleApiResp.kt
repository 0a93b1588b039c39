/*
 * Extends BaseResponse with a list of PlayerStyleData under "player_style_list" and the "has_more"
 * flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.PlayerStyleData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Uses the same JSON keys as GetAppStyleApiResp; only the list element type differs.
 */
class GetPlayerStyleApiResp(

	@SerializedName("player_style_list")
	val playStyleList: List<PlayerStyleData>,

	@SerializedName("has_more")
	val hasMore: Boolean

) : BaseResponse()
