package com.tencent.qqmusic.openapisdk.core.other

import android.graphics.Bitmap

/**
 * 其他能力接口
 */
interface OtherApi {
    /**
     * 从图片提取主题色
     */
    fun getMagicColor(bitmap: Bitmap): Pair<Int, Int>
}
