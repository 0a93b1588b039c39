/*
 * Base RecyclerView adapter holding a single item list: setData replaces the list and redraws
 * every row, and the item count stays zero until data is first set.
 */
package com.alibaba.wow.navigate.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * <p>
 * 统一 adapter
 * </p>
 */
abstract class BaseNavAdapter<M, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected var mData: List<M>? = null

    override fun getItemCount(): Int = mData?.size ?: 0

    /**
     * 刷新数据 func
     */
    fun setData(data: List<M>) {
        mData = data
        notifyDataSetChanged()
    }
}
