/*
 * Fills one history row from a HistoryModel: the name, an icon chosen by the model's type, the
 * poi's area and an often-search marker.
 */
package com.alibaba.wow.navigate.ui.item

import androidx.core.view.isVisible
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ItemSearchHistoryBinding
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder
import com.alibaba.wow.navigate.utils.setFontWeight

class SearchHistoryViewHolder(
    binding: ItemSearchHistoryBinding,
) : BaseNavViewHolder<ItemSearchHistoryBinding, HistoryModel>(
    binding
) {
    override fun bindTo(total: Int, position: Int, model: HistoryModel?) {
        binding.tvName.setFontWeight(600)
        binding.tvOftenSearch.setFontWeight(600)

        // Only the types searchPoi and searchName map to an icon; any other type or a null model
        // passes 0, which leaves the icon empty.
        binding.ivLocation.setImageResource(
            when {
                model?.type == "searchPoi" -> R.drawable.ic_nav_location
                model?.type == "searchName" -> R.drawable.ic_nav_search
                else -> 0
            },
        )
        binding.tvName.text = model?.name
        binding.tvArea.text = model?.poi?.area
        // The area view hides when the model, its poi or the area is null or empty.
        binding.tvArea.isVisible = !model?.poi?.area.isNullOrEmpty()
        binding.tvOftenSearch.isVisible = model?.isOftenSearch() == true
    }
}
