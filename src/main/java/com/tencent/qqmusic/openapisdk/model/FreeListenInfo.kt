package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 免费试听信息
 * @property leftFreeTimeSec 剩余的免费试听时间（秒）
 * @property leftFreeCount 剩余的免费试听次数
 * @property freeStrategy 免费试听策略，参考 [FreeStrategy]
 * @property scene 免费试听场景
 */
@Keep
data class FreeListenInfo(
    @SerializedName(
        value = "remainSecond",
        alternate = ["left_free_time"]
    ) val leftFreeTimeSec: Long = 0,
    @SerializedName(
        value = "remainCount"
    ) val leftFreeCount: Long = 0,
    val freeStrategy: @FreeStrategy Int,
    val scene: Int
) {
    /**
     * Takes scene before freeStrategy, the reverse of the primary order. Both remaining-time and
     * remaining-count start at zero.
     */
    constructor(scene: Int, freeStrategy: Int)
            : this(0, 0, freeStrategy, scene)
}
