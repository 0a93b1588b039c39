/*
 * Reads watermark switches from OrangeCenter, each with a built-in default.
 */
package com.alibaba.wow.media.editor.utils

import com.alibaba.wow.statistics.orange.OrangeCenter

object OrangeConfigUtils {
    const val ORANGE_GROUP = "wow_media_editor"
    const val NEW_YEAR_WATERMARK_KEY = "enable_new_year_watermark"
    const val LLVO_WATERMARK_CONFIG_KEY = "watermark_llvo"
    const val LLVO_WATERMARK_ENABLE_KEY = "enable_llvo_watermark"

    const val ENABLED_VALUE = "1"
    const val DISABLED_VALUE = "0"

    /**
     * Uses its own config group rather than ORANGE_GROUP and defaults to "0", so the feature is
     * off unless the value is exactly "1".
     */
    fun isSupportLLVOWatermark(): Boolean {
        val configValue = OrangeCenter.Standard.getConfigWithDefault(LLVO_WATERMARK_CONFIG_KEY, LLVO_WATERMARK_ENABLE_KEY, DISABLED_VALUE) == ENABLED_VALUE
        WowLog.d("OrangeConfigUtils", "isSupportLLVOWatermark:$configValue")
        return configValue
    }

    /**
     * Defaults to "true", so the feature is on unless configured otherwise; any value other than
     * exactly "true" turns it off.
     */
    fun isSupportNewYearWatermark(): Boolean {
        val configValue = OrangeCenter.Standard.getConfigWithDefault(
            ORANGE_GROUP,
            NEW_YEAR_WATERMARK_KEY,
            "true"
        )
        WowLog.d("OrangeConfigUtils", "isSupportNewYearWatermark:$configValue")
        return configValue == "true"
    }
}
