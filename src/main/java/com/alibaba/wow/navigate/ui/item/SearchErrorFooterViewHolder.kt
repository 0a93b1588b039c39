/*
 * Binds an error footer row by putting the model string into its message text view; a null model
 * leaves it empty.
 */
package com.alibaba.wow.navigate.ui.item

import com.alibaba.wow.navigate.databinding.ItemSearchErrorFooterBinding
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder

class SearchErrorFooterViewHolder(binding: ItemSearchErrorFooterBinding) :
    BaseNavViewHolder<ItemSearchErrorFooterBinding, String>(binding) {
    override fun bindTo(total: Int, position: Int, model: String?) {
        binding.tvMsg.text = model
    }
}
