/*
 * Binds a loading footer row by putting the model string into its message text view; a null model
 * shows no text.
 */
package com.alibaba.wow.navigate.ui.item

import com.alibaba.wow.navigate.databinding.ItemSearchLoadingFooterBinding
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder

class SearchLoadingFooterViewHolder(binding: ItemSearchLoadingFooterBinding) :
    BaseNavViewHolder<ItemSearchLoadingFooterBinding, String>(binding) {
    override fun bindTo(total: Int, position: Int, model: String?) {
        binding.tvMsg.text = model
    }
}
