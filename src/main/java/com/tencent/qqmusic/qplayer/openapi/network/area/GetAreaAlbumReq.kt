package com.tencent.qqmusic.qplayer.openapi.network.area

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取新碟上架的地区列表，无额外参数
 */
class GetAreaAlbumReq : BaseOpiRequest("fcg_music_custom_get_new_album_area.fcg")
