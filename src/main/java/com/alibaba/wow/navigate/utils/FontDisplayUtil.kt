package com.alibaba.wow.navigate.utils

import android.content.Context

/** Converts dp to pixels with the context's display density. */
object FontDisplayUtil {
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
