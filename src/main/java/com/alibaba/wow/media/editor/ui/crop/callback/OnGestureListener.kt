package com.alibaba.wow.media.editor.ui.crop.callback

/** Drag, pinch and fling events that CustomGestureDetector reads from touch events. */
interface OnGestureListener {
    fun onDrag(dx: Float, dy: Float)

    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, dx: Float, dy: Float)

    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)

    fun onScaleBegin(scaleFactor: Float, focusX: Float, focusY: Float)
}
