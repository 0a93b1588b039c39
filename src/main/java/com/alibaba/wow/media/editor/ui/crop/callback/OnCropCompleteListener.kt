package com.alibaba.wow.media.editor.ui.crop.callback

/** Result of an image or video crop job, delivered on the main thread. */
interface OnCropCompleteListener<T> {
    fun onCropComplete(cropResult: T)
}
