package com.alibaba.wow.ability.impl.photo.media.utils

import android.content.Context
import com.alibaba.wow.ability.impl.photo.media.choice.Choice
import com.alibaba.wow.ability.impl.photo.media.choice.ImageChoice
import com.alibaba.wow.ability.impl.photo.media.event.MediaLoader
import com.alibaba.wow.ability.impl.photo.media.wrapper.ImageMultipleWrapper
import kotlin.jvm.JvmStatic

object Album {
    /**
     * Key: input function.
     */
    const val FUNCTION_KEY = "KEY_INPUT_FUNCTION"

    /**
     * Function: image.
     */
    const val FUNCTION_IMAGE = 0

    /**
     * Function: video.
     */
    const val FUNCTION_VIDEO = 1
    /**
     * Function both image and video
     */
    const val FUNCTION_BOTH = 2

    /**
     * PICKUP_TYPE values use the same numbers as the FUNCTION constants: 0 image, 1 video, 2 both.
     */
    const val PICKUP_TYPE_IMAGE = 0
    const val PICKUP_TYPE_VIDEO = 1
    const val PICKUP_TYPE_BOTH = 2

    /**
     * Key: input selection mode.
     */
    const val CHOICE_MODE_KEY = "KEY_INPUT_CHOICE_MODE"

    /**
     * Type: SINGLE.
     */
    const val CHOICE_MODE_SINGLE = 1

    /**
     * Type: multiple.
     */
    const val CHOICE_MODE_MULTIPLE = 2

    /**
     * Key: input grid column count.
     */
    const val COLUMN_COUNT_KEY = "KEY_INPUT_COLUMN_COUNT"

    /**
     * Key: input the quantity limit item.
     */
    const val LIMIT_COUNT_KEY = "KEY_INPUT_LIMIT_COUNT"

    /**
     * Key: whether you need the thumbnail base64.
     */
    const val NEED_THUMB_BASE64_KEY = "KEY_INPUT_NEED_THUMB_BASE_64"

    /**
     * Key: desired width after resizing.
     */
    const val RESIZE_WIDTH_KEY = "KEY_INPUT_RESIZE_WIDTH"

    /**
     * Key: desired height after resizing.
     */
    const val RESIZE_HEIGHT_KEY = "KEY_INPUT_RESIZE_HEIGHT"

    /**
     * Key: 最大允许的原始图像文件大小
     */
    const val IMAGE_MAX_SIZE_KEY = "KEY_INPUT_IMAGE_MAX_SIZE"

    /**
     * Key: 视频文件大小上限值
     */
    const val VIDEO_SIZE_LIMIT_KEY = "KEY_VIDEO_SIZE_LIMIT"

    @JvmStatic
    fun newImageChoice(context: Context?): Choice<ImageMultipleWrapper> = ImageChoice(context)

    /**
     * Set only inside getConfig. It is created on the first call and reused after that.
     */
    private var config: AlbumConfig? = null

    /**
     * Never returns null despite the nullable type. The first call builds a config with a
     * MediaLoader.
     */
    fun getConfig(): AlbumConfig? {
        if (config == null) {
            config = AlbumConfig.newBuilder().withLoader(MediaLoader()).build()
        }
        return config
    }
}
