package com.tencent.qqmusic.qplayer.openapi.network.config

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取 SDK 通用配置，无额外参数
 */
class GetCommonConfigApiReq : BaseOpiRequest("fcg_music_custom_get_common_config.fcg")
