package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取长音频分类页，无额外参数
 */
class GetCategoryPageApiReq : BaseOpiRequest("fcg_music_custom_get_category_page.fcg")
