package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取“大家都在听”榜单，无额外参数
 */
class GetJustListenRankReq : BaseOpiRequest("fcg_music_custom_get_just_listen_rank.fcg")
