package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取收藏的长音频，无额外参数
 */
class GetRadioForLikeApiReq : BaseOpiRequest("fcg_music_custom_get_long_audio_like.fcg")
