/*
 * Catalog of crop aspect ratios, each with display text, a width-over-height value and an icon
 * string resource. Two entries carry the sentinel originAspectRatio instead of a fixed value, and
 * ratioValue resolves them at read time from the shared imageInitAspectRatio.
 */
package com.alibaba.wow.media.editor

import com.alibaba.wow.commonui.R
import com.alibaba.wow.media.editor.utils.WowLog

/**
 * baseRatio is width divided by height, so 9:16 gives 0.5625.
 */
enum class AspectRatio(val ratioText: String, private val baseRatio: Float, val resId: Int) {
    ASPECT_RATIO_ORIGIN("原始比例", originAspectRatio, R.string.iconfont_a_bili1_1),
    ASPECT_RATIO_FREE("自由比例", originAspectRatio, R.string.iconfont_ziyougeshi), // 自由比例作为原始比例
    ASPECT_RATIO_9x16("9:16", 9.0f/16, R.string.iconfont_a_tupianbili9_16),
    ASPECT_RATIO_4x5("4:5", 4.0f/5, R.string.iconfont_a_tupianbili4_5),
    ASPECT_RATIO_5x7("5:7", 5.0f/7, R.string.iconfont_a_tupianbili5_7),
    ASPECT_RATIO_3x4("3:4", 3.0f/4, R.string.iconfont_a_tupianbili3_4),
    ASPECT_RATIO_3x5("3:5", 3.0f/5, R.string.iconfont_a_tupianbili3_51),
    ASPECT_RATIO_2x3("2:3", 2.0f/3, R.string.iconfont_a_tupianbili2_3),
    ASPECT_RATIO_1x1("1:1", 1.0f, R.string.iconfont_a_tupianbili1_1),
    ASPECT_RATIO_3x2("3:2", 3.0f/2, R.string.iconfont_a_tupianbili3_21),
    ASPECT_RATIO_5x3("5:3", 5.0f/3, R.string.iconfont_a_tupianbili5_3),
    ASPECT_RATIO_4x3("4:3", 4.0f/3, R.string.iconfont_a_tupianbili4_31),
    ASPECT_RATIO_7x5("7:5", 7.0f/5, R.string.iconfont_a_tupianbili7_51),
    ASPECT_RATIO_5x4("5:4", 5.0f/4, R.string.iconfont_a_tupianbili5_4),
    ASPECT_RATIO_16x9("16:9", 16.0f/9, R.string.iconfont_a_tupianbili16_91);

    /**
     * 获取比例比值
     */
    val ratioValue: Float
        get() = if(baseRatio == originAspectRatio) {
            // Exact float equality works because both sides hold the same -1f sentinel. An unset
            // image ratio falls back to 4/3, about 1.333.
            val ratio = if(imageInitAspectRatio == originAspectRatio) { // imageInitAspectRatio为图片初始比例
                ASPECT_RATIO_4x3.baseRatio
            } else {
                imageInitAspectRatio // 图片初始比例
            }
            // Logs on every read of ratioValue for these two entries.
            WowLog.log("FixedAspectRatio", "getRatioValue imageInitAspectRatio:${imageInitAspectRatio} " +
                    "ratio:${ratio}")
            ratio
        } else {
            baseRatio
        }
}
