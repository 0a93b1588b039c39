package com.alibaba.wow.media.editor.ui.crop.callback

import android.graphics.RectF

/** The image matrix changed; rect is where the image is now displayed. */
interface OnMatrixChangedListener {
    fun onMatrixChanged(rect: RectF)
}
