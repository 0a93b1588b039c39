package com.alibaba.wow.media.editor.ui.crop.ratiolist

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays out the aspect-ratio choices in one row, which scrolls only when they do not all fit.
 */
class RatioListLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollHorizontally(): Boolean {
        val content = (0 until childCount).sumOf { getChildAt(it)?.let { child -> getDecoratedMeasuredWidth(child) } ?: 0 }
        return super.canScrollHorizontally() && (childCount < itemCount || content > width - paddingLeft - paddingRight)
    }
}
