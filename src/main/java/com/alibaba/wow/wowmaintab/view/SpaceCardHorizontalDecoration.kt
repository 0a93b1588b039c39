package com.alibaba.wow.wowmaintab.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.wowmaintab.utils.HomeUITools

/**
 * Gaps of a horizontal card row: spaceDp between cards and, with includeEdge, edgeDp before the
 * first card and after the last.
 */
class SpaceCardHorizontalDecoration(
    context: Context,
    spaceDp: Int,
    edgeDp: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private val space = HomeUITools.dpToPx(context, spaceDp.toFloat())
    private val edge = HomeUITools.dpToPx(context, edgeDp.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) (if (includeEdge) edge else 0) else space
        outRect.right = if (position == last && includeEdge) edge else 0
    }
}
