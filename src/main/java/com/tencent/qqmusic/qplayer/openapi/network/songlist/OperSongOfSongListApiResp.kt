package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 增删歌单歌曲的返回，只有公共的 ret/sub_ret/msg
 */
class OperSongOfSongListApiResp : BaseResponse()
