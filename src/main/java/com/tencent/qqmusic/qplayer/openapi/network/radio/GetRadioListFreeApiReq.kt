package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 免登录拉取“大家都在听”电台列表，无额外参数
 */
class GetRadioListFreeApiReq : BaseOpiRequest("fcg_music_custom_get_radio_list_free.fcg")
