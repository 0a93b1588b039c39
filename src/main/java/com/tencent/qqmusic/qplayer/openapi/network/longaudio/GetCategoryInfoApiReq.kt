package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取长音频分类，无额外参数
 */
class GetCategoryInfoApiReq : BaseOpiRequest("fcg_music_custom_get_category_info.fcg")
