/*
 * Adds choice settings to the album builder: a function code, a thumbnail flag, the grid column
 * count and optional resize and size limits. Each with-method stores one value and returns this
 * cast to Returner. Nothing is checked or used here; a subclass start reads the values.
 */
package com.alibaba.wow.ability.impl.photo.media.wrapper

import android.content.Context
import androidx.annotation.IntRange

abstract class BasicChoiceWrapper<Returner : BasicChoiceWrapper<Returner, Result, Cancel, Checked>, Result, Cancel, Checked>(
        context: Context?
) : BasicAlbumWrapper<Returner, Result, Cancel, Checked>(context) {

    var function: Int = 0

    var needThumbBase64: Boolean = false

    /**
     * The grid has two columns by default. The IntRange annotation on withCount marks 2 to 4 as
     * the allowed range for lint only, and no runtime check enforces it.
     */
    var count = 2

    var resizeWidth: Int? = 0

    var resizeHeight: Int? = 0

    var imageMaxSize: Int? = 0

    fun withFunction(function: Int): Returner {
        this.function = function
        return this as Returner
    }

    fun withNeedThumbBase64(needThumbBase64: Boolean): Returner {
        this.needThumbBase64 = needThumbBase64
        return this as Returner
    }

    fun withResizeWidth(resizeWidth: Int?): Returner {
        this.resizeWidth = resizeWidth
        return this as Returner
    }

    fun withResizeHeight(resizeHeight: Int?): Returner {
        this.resizeHeight = resizeHeight
        return this as Returner
    }

    fun withImageMaxSize(imageMaxSize: Int?): Returner {
        this.imageMaxSize = imageMaxSize
        return this as Returner
    }

    /**
     * 图库单列显示个数。
     * @param count 2,3,4。
     */
    fun withCount(@IntRange(from = 2, to = 4) count: Int): Returner {
        this.count = count
        return this as Returner
    }
}
