package com.alibaba.wow.media.editor.ui.crop.callback

/** The image was scaled by scaleFactor around (focusX, focusY). */
interface OnScaleChangedListener {
    fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float)
}
