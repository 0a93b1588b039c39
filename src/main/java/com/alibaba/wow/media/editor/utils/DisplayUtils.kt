/*
 * Reads the current display's width and height in pixels from the context's resource display
 * metrics.
 */
package com.alibaba.wow.media.editor.utils

import android.content.Context

object DisplayUtils {
    fun getDisplayHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun getDisplayWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
