package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * GetLyricAnimation 的返回：动效配置、缓存标识、结果码与加密的 MIR 数据
 */
class GetSongLyricEffectAndMirInfoApiRsp(
    @SerializedName("effect")
    val effect: String? = null,
    @SerializedName("uniqID")
    val uniqID: String? = null,
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("mir")
    val mir: String? = null
) : BaseResponse()
