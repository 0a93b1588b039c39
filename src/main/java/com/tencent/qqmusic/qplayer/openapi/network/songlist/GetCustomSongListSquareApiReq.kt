package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取定制歌单广场，无额外参数
 */
class GetCustomSongListSquareApiReq : BaseOpiRequest("fcg_music_custom_get_custom_songlist_square.fcg")
