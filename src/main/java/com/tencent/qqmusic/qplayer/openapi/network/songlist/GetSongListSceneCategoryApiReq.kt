package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取场景歌单分类，无额外参数
 */
class GetSongListSceneCategoryApiReq : BaseOpiRequest("fcg_music_custom_get_scene_songlist_category.fcg")
