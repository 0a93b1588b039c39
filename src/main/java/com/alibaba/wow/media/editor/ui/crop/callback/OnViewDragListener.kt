package com.alibaba.wow.media.editor.ui.crop.callback

/** The image was dragged by (dx, dy) pixels. */
interface OnViewDragListener {
    fun onViewDrag(dx: Float, dy: Float)
}
