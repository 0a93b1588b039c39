package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取公共电台列表（按分类分组），无额外参数
 */
class GetPublicRadioListReq : BaseOpiRequest("fcg_music_custom_get_public_radio_list.fcg")
