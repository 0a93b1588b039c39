package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取最近收听的长音频，无额外参数
 */
class GetRadioForRecentApiReq : BaseOpiRequest("fcg_music_custom_get_long_audio_recent.fcg")
