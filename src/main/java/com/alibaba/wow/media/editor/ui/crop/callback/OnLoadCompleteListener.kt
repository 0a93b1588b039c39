package com.alibaba.wow.media.editor.ui.crop.callback

/** Result of loading the media to edit, delivered on the main thread. */
interface OnLoadCompleteListener<T> {
    fun onLoadComplete(loadResult: T)
}
