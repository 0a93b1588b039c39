package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取长音频推荐列表，无额外参数
 */
class RecommendListApiReq : BaseOpiRequest("fcg_music_custom_get_long_audio_recommend_list.fcg")
