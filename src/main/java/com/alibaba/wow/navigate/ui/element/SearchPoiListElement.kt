/*
 * Shows POI search results in a list with a rounded background that the element builds in code.
 * All three constructors repeat the same steps: create the list and adapter, add the list at full
 * width and wrap-content height, then set its background, layout manager, divider and adapter.
 * After every layout pass, the list's maximum height is set to the element's own measured height.
 * Callers read the results through data and reach the list through recyclerView.
 */
package com.alibaba.wow.navigate.ui.element

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.ui.adapter.SearchPoiResultAdapter
import com.alibaba.wow.navigate.ui.base.element.BaseElement
import com.alibaba.wow.navigate.ui.item.decoration.DynamicItemDivider
import com.alibaba.wow.navigate.ui.view.ConstraintHeightRecyclerView
import com.alibaba.wow.navigate.utils.ScreenUtils

class SearchPoiListElement : BaseElement {

    /**
     * Created in each constructor rather than inflated from XML, so this element has no layout
     * resource.
     */
    private var mRecyclerView: ConstraintHeightRecyclerView
    private val mAdapter: SearchPoiResultAdapter

    /**
     * The other two constructors copy this setup line for line, so any change made here has to be
     * repeated in them.
     */
    constructor(context: Context) : super(context) {
        mRecyclerView = ConstraintHeightRecyclerView(context)
        mAdapter = SearchPoiResultAdapter()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        // Added at full width and wrap-content height, so the list's height comes from its content
        // until maxHeight limits it.
        addView(mRecyclerView, layoutParams)


        mRecyclerView.setBackgroundResource(R.drawable.shape_nav_bg_r8_ffffff);
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The divider uses a 1 dp height and a 40 dp first value, while the history list uses 0.5
        // dp and 38 dp.
        mRecyclerView.addItemDecoration(
            DynamicItemDivider(
                ScreenUtils.dp2px(getContext(), 1f),
                Color.parseColor("#1A1F1F1F"),
                { ScreenUtils.dp2px(getContext(), 40f) to 0 },
                orientation = 1
            )
        )
        mRecyclerView.adapter = mAdapter
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRecyclerView = ConstraintHeightRecyclerView(context)
        mAdapter = SearchPoiResultAdapter()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(mRecyclerView, layoutParams)


        mRecyclerView.setBackgroundResource(R.drawable.shape_nav_bg_r8_ffffff);
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(
            DynamicItemDivider(
                ScreenUtils.dp2px(getContext(), 1f),
                Color.parseColor("#1A1F1F1F"),
                { ScreenUtils.dp2px(getContext(), 40f) to 0 },
                orientation = 1
            )
        )
        mRecyclerView.adapter = mAdapter
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mRecyclerView = ConstraintHeightRecyclerView(context)
        mAdapter = SearchPoiResultAdapter()
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        addView(mRecyclerView, layoutParams)

        mRecyclerView.setBackgroundResource(R.drawable.shape_nav_bg_r8_ffffff);
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(
            DynamicItemDivider(
                ScreenUtils.dp2px(getContext(), 1f),
                Color.parseColor("#1A1F1F1F"),
                { ScreenUtils.dp2px(getContext(), 40f) to 0 },
                orientation = 1
            )
        )
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Returns whatever data the adapter currently holds; this element never sets it.
     */
    val data: List<SearchPoiItemModel>
        get() = mAdapter.data

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Set after super.onLayout so the value reflects this pass's measurement; the list can
        // therefore grow no taller than the element.
        mRecyclerView.maxHeight = measuredHeight
    }

    /**
     * Exposes the list as a plain RecyclerView, so callers can't reach maxHeight through it.
     */
    val recyclerView: RecyclerView
        get() = mRecyclerView
}
