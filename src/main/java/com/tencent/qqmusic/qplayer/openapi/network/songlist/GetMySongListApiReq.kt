package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取自建歌单，无额外参数
 */
class GetMySongListApiReq : BaseOpiRequest("fcg_music_custom_get_my_songlist.fcg")
