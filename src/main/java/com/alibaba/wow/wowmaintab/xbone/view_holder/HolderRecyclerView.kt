/*
 * Displays a module's children as a vertical list nested inside the page. Each bind creates a new
 * RecommendRVAdapter and LinearLayoutManager and turns off nested scrolling. It adds a spacing
 * decoration only if none exists yet, then attaches the adapter.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.ailabs.tg.xbone.annotations.GlobalHolder
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean
import com.alibaba.wow.wowmaintab.xbone.view_holder.adapter.RecommendRVAdapter
import com.alibaba.wow.wowmaintab.xbone.view_holder.base.BaseModuleViewHolder
import com.alibaba.wow.wowmaintab.xbone.view_holder.base.SpaceItemDecoration

@GlobalHolder(
    itemType = [429118, 496041],
    layoutName = "layout_xbone_recycler_view"
)
class HolderRecyclerView(context: Context, itemView: View) : BaseModuleViewHolder(context, itemView) {

    /**
     * Looked up once per holder and reused on every bind.
     */
    val mRecyclerView = itemView.findViewById<RecyclerView>(R.id.xbone_page_rv)
    /**
     * Assigned on each bind. Reading it before the first onBindView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: RecommendRVAdapter

    companion object {
        private const val TAG = "HolderRecyclerView"
    }

    override fun onBindView(moduleBean: PageBean?, position: Int) {
        super.onBindView(moduleBean, position)
        // A null module or null children falls back to an empty list, so an adapter is still
        // attached and simply shows no rows.
        val children = moduleBean?.children ?: ArrayList()
        mAdapter = RecommendRVAdapter(children)
        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context)

        // 嵌套滚动时需要手动设置
        mRecyclerView.isNestedScrollingEnabled = false

        // 如果 Item 的高度固定，可以设置为 true 。（这样避免多次重新计算子view的位置和大小）
        mRecyclerView.setHasFixedSize(true)
        // The holder is reused across binds, and this check keeps decorations from stacking and
        // adding the spacing again each time.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(SpaceItemDecoration(mRecyclerView.context, 8, false))
        }
        mRecyclerView.adapter = mAdapter
    }

}
