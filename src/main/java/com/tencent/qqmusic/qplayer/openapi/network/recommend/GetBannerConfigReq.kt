package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取首页 Banner 配置，无额外参数
 */
class GetBannerConfigReq : BaseOpiRequest("fcg_music_custom_get_banner_config.fcg")
