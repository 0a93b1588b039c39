package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 查询 IoT 设备会员信息，无额外参数
 */
class GetIotVipInfoApi : BaseOpiRequest("fcg_music_custom_get_iot_vip_info.fcg")
