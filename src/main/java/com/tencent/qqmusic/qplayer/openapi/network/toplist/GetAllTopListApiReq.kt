package com.tencent.qqmusic.qplayer.openapi.network.toplist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取全部排行榜分组，无额外参数
 */
class GetAllTopListApiReq : BaseOpiRequest("fcg_music_custom_get_toplist.fcg")
