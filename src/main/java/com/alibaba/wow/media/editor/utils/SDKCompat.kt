package com.alibaba.wow.media.editor.utils

import android.view.View

/**
 * Helpers over framework calls the editor animations use.
 */
class SDKCompat private constructor() {

    /** Runs the runnable on the view's next animation frame. */
    fun postOnAnimation(view: View, runnable: Runnable) {
        view.postOnAnimation(runnable)
    }

    companion object {
        val instance = SDKCompat()
    }
}
