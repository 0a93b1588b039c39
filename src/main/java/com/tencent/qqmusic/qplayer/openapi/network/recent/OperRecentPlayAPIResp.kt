package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 删除最近播放的返回，只有公共的 ret/sub_ret/msg
 */
class OperRecentPlayAPIResp : BaseResponse()
