/*
 * RecyclerView adapter that shows each point's name, with ifvStart visible only on the first row,
 * ifvEnd only on the last row and viewWay only on rows in between.
 */
package com.alibaba.wow.navigate.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.wow.navigate.databinding.ItemNaviEndPoiBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.base.adapter.BaseNavAdapter
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder

class NaviEndPoiAdapter : BaseNavAdapter<PoiItemModel, NaviEndPoiAdapter.NaviEndPoiViewHolder>() {

    override fun onBindViewHolder(
        holder: NaviEndPoiViewHolder,
        position: Int
    ) {
        // Passes the list size as the total (0 when the data is null) and a model that may be
        // null.
        holder.bindTo(
            mData?.size ?: 0,
            position,
            mData?.get(position)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): NaviEndPoiViewHolder {
        val binding =
            ItemNaviEndPoiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NaviEndPoiViewHolder(binding)
    }

    class NaviEndPoiViewHolder(
        binding: ItemNaviEndPoiBinding
    ) :
        BaseNavViewHolder<ItemNaviEndPoiBinding, PoiItemModel>(binding) {

        /**
         * Visibility follows adapterPosition rather than the position argument. With a single row,
         * total - 1 is 0, so both ifvStart and ifvEnd show and viewWay is hidden.
         */
        override fun bindTo(total: Int, position: Int, model: PoiItemModel?) {
            binding.ifvStart.visibility = if (adapterPosition == 0) View.VISIBLE else View.GONE
            binding.ifvEnd.visibility = if (adapterPosition == total - 1) View.VISIBLE else View.GONE
            binding.viewWay.visibility =
                if (adapterPosition == 0 || adapterPosition == total - 1) View.GONE else View.VISIBLE
            binding.tvName.text = model?.name

        }

    }

}
