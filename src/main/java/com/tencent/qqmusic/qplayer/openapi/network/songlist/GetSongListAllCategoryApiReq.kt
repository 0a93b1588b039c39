package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取全部歌单分类，无额外参数
 */
class GetSongListAllCategoryApiReq : BaseOpiRequest("fcg_music_custom_get_songlist_category.fcg")
