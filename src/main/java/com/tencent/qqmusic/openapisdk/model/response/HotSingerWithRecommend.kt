package com.tencent.qqmusic.openapisdk.model.response

import com.tencent.qqmusic.openapisdk.model.Singer

/**
 * The hot singers together with the recommended singers.
 */
data class HotSingerWithRecommend(
    val hotSingerList: List<Singer>?,
    val singerList: List<Singer>?
)
