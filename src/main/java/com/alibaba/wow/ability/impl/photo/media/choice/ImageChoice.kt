/*
 * Fulfils the factory contract by building a new ImageMultipleWrapper from the held context, which
 * may be null, on each create call.
 */
package com.alibaba.wow.ability.impl.photo.media.choice

import android.content.Context

import com.alibaba.wow.ability.impl.photo.media.wrapper.ImageMultipleWrapper

/**
 * ImageChoice.
 *
 */
class ImageChoice(private val context: Context?) : Choice<ImageMultipleWrapper> {

    override fun create(): ImageMultipleWrapper {
        return ImageMultipleWrapper(context)
    }
}
