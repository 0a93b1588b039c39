package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取长音频猜你喜欢，无额外参数
 */
class GuessYouLikeApiReq : BaseOpiRequest("fcg_music_custom_get_long_audio_guess_like.fcg")
