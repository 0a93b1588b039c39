/*
 * Constraint layout for a location row that runs the normal constraint pass first and then moves
 * the area and often-search labels sideways so they start where the name's drawn text ends. It
 * hides those labels when they would crowd the route icon. The child views are found once after
 * inflation, and a missing view counts as zero size and position.
 */
package com.alibaba.wow.navigate.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.utils.ScreenUtils

class AdaptConstraintLayout : ConstraintLayout {

    private var mIvLocation: ImageView? = null
    private var mTvName: TextView? = null
    private var mTvArea: TextView? = null
    private var mTvOftenSearch: TextView? = null
    private var mIvRoute: ImageView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvLocation = findViewById(R.id.iv_location)
        mTvName = findViewById(R.id.tv_name)
        mTvArea = findViewById(R.id.tv_area)
        mTvOftenSearch = findViewById(R.id.tv_often_search)
        mIvRoute = findViewById(R.id.iv_route)
    }

    // Shows the area and the "often searched" labels right after the name only while they fit before the route icon.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Widths come from the paint's measured text rather than the TextView width, so the labels
        // follow the visible end of the name.
        val nameLength = mTvName?.paint?.measureText(mTvName?.text.toString()) ?: 0f
        val availableWidth = (mIvRoute?.left ?: 0) - ((mTvName?.left ?: 0) + nameLength)
        val areaLength =
            (mTvArea?.paint?.measureText(mTvArea?.text.toString()) ?: 0f) +
                    ((mTvArea?.layoutParams as? LayoutParams)?.marginStart ?: 0)
        val routeRightSpace =
            (mIvRoute?.width ?: 0) + ((mIvRoute?.layoutParams as? LayoutParams)?.marginStart ?: 0)
        // Example: a name at left 20 px with 100 px of text and a route icon at left 300 px leave
        // 180 px free. An area text of 60 px plus an 8 px margin needs 68 px plus 6 dp, which is
        // 18 px at density 3, so the area fits.
        if (availableWidth < areaLength + ScreenUtils.dp2px(context, 6f)) {
            mTvArea?.visibility = View.GONE
            mTvOftenSearch?.visibility = View.GONE
        } else {
            mTvArea?.visibility = View.VISIBLE
            val areaLeft = ((mTvName?.left ?: 0) + nameLength.toInt()) + ((mTvArea?.layoutParams as? LayoutParams)?.marginStart?:0)
            val areaRight = areaLeft + (mTvArea?.width ?: 0)
            // Only the horizontal bounds are replaced; top and bottom keep what the constraint
            // pass assigned.
            mTvArea?.layout(areaLeft, mTvArea?.top ?: 0, areaRight, mTvArea?.bottom ?: 0)
            // Continuing the example, 180 minus 68 leaves 112 px, and that must cover the route
            // icon width, its start margin and 6 dp for the often-search label to show.
            if ((availableWidth - areaLength) >= (routeRightSpace + ScreenUtils.dp2px(context, 6f))) {
                mTvOftenSearch?.visibility = View.VISIBLE
                val oftenSearchLeft = ((mTvName?.left ?: 0) + nameLength.toInt() + areaLength.toInt()) +
                        ((mTvOftenSearch?.layoutParams as? LayoutParams)?.marginStart?:0)
                val oftenSearchRight = oftenSearchLeft + (mTvOftenSearch?.width?:0)
                mTvOftenSearch?.layout(oftenSearchLeft, mTvOftenSearch?.top?:0, oftenSearchRight, mTvOftenSearch?.bottom?:0)
            } else {
                mTvOftenSearch?.visibility = View.GONE
            }
        }
    }
}
