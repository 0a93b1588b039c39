package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 查询合作方会员信息，无额外参数
 */
class GetPartnerVipInfoApi : BaseOpiRequest("fcg_music_custom_get_partner_vip_info.fcg")
