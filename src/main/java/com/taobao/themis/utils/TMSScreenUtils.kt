package com.taobao.themis.utils

import android.content.Context

/** Screen sizes. */
object TMSScreenUtils {
    /** dp to px. */
    @JvmStatic
    fun a(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** The status bar's height in px. */
    @JvmStatic
    fun e(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else a(context, 24f)
    }
}
