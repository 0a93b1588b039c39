/*
 * Extends BaseResponse with a review status, a matting status, and the original and matted picture
 * strings.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every field defaults to null, so a key missing from the JSON leaves that field null.
 */
@Keep
class MaskDiagramRsp(
	//审核状态
	@SerializedName("safeStatus")
	val safeStatus: Int? = null,

	//扣图结果
	@SerializedName("mattStatus")
	val mattStatus: Int? = null,

	//原图
	@SerializedName("oriPicture")
	val oriPicture: String? = null,

	//扣图后的图片
	@SerializedName("mattPicture")
	val mattPicture: String? = null
): BaseResponse()
