/*
 * Draws a horizontal bar dividerHeight pixels tall along the bottom edge of attached children in a
 * RecyclerView, using one anti-aliased Paint built at construction. For each child in range,
 * getMarginBlock gives left and right insets from the list padding, and a negative inset leaves
 * that row without a bar.
 */
package com.alibaba.wow.navigate.ui.item.decoration

import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * 动态Item分割器(竖向RecyclerView)
 * 可通过[getMarginBlock]设置具体每一个item的左右边距信息
 * 边距任一为负数时该item不绘制分割线
 */
class DynamicItemDivider(
    val dividerHeight: Int = 1,
    @ColorInt val color: Int = 0xFFFFFF,
    val getMarginBlock: (holder: RecyclerView.ViewHolder) -> Pair<Int, Int> = { 0 to 0 },
    val startSkipCount: Int = 0,
    val endSkipCount: Int = 0,
    /** The list's orientation: 1 for vertical lists. */
    val orientation: Int = 1
) :
    RecyclerView.ItemDecoration() {
    private var mPaint: Paint? = null


    init {
        mPaint = Paint()
        mPaint?.isAntiAlias = true
        mPaint?.color = color
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        // With no adapter the count is 0, so lists of zero or one item draw nothing.
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount <= 1) {
            return
        }

        // Example: itemCount 10 and endSkipCount 2 give 7, so positions 7, 8 and 9 get no divider;
        // with endSkipCount 0 the last item is still left out.
        val endExcluded = itemCount - 1 - endSkipCount

        // Adapter positions from startSkipCount up to the last item minus endSkipCount get a divider;
        // attached children outside that range are passed over.
        for (i in 0 until parent.childCount) {
            val childView = parent.getChildAt(i) ?: continue
            val position = parent.getChildAdapterPosition(childView)
            // A child with no adapter position (-1) falls below any non-negative startSkipCount
            // and is skipped here.
            if (position < startSkipCount || position >= endExcluded) continue
            val holder = parent.getChildViewHolder(childView)

            val margin = getMarginBlock(holder)
            if (margin.first < 0 || margin.second < 0) continue


            // Insets are added inside the padding: width 1080, no padding and margin (16, 32) give
            // a bar from x 16 to 1048.
            val left = parent.paddingLeft + margin.first
            val right = parent.width - parent.paddingRight - margin.second
            // The bar covers the child's last dividerHeight pixels, not a gap below it.
            val top = childView.bottom - dividerHeight
            val bottom = childView.bottom

            mPaint?.let {
                canvas.drawRect(
                    left.toFloat(),
                    top.toFloat(),
                    right.toFloat(),
                    bottom.toFloat(),
                    it
                )
            }
        }
    }
}
