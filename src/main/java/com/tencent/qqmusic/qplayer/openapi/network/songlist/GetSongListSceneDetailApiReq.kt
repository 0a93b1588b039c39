package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 场景歌单下的歌曲
 *
 * @property groupId    场景分组id
 * @property subGroupId 子分组id
 */
class GetSongListSceneDetailApiReq(
    @SerializedName("group_id")
    val groupId: Int,
    @SerializedName("sub_group_id")
    val subGroupId: Int
) : BaseOpiRequest("fcg_music_custom_get_scene_songlist_detail.fcg")
