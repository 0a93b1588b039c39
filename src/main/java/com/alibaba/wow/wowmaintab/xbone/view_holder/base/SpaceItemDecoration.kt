package com.alibaba.wow.wowmaintab.xbone.view_holder.base

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.wowmaintab.utils.HomeUITools

/**
 * Vertical gaps of spaceDp between the items of a list; with includeEdge also above the first and
 * below the last.
 */
class SpaceItemDecoration(
    context: Context,
    spaceDp: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private val space = HomeUITools.dpToPx(context, spaceDp.toFloat())

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.top = if (position == 0) (if (includeEdge) space else 0) else space
        outRect.bottom = if (position == last && includeEdge) space else 0
    }
}
