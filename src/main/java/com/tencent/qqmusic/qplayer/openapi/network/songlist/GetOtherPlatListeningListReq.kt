package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取用户在其他端正在收听的列表，无额外参数
 */
class GetOtherPlatListeningListReq : BaseOpiRequest("fcg_music_custom_get_other_plat_listening.fcg")
