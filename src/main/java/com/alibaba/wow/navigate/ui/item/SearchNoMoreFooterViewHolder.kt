/*
 * Binds the no-more footer row by showing the model string in its message text view; a null model
 * shows no text.
 */
package com.alibaba.wow.navigate.ui.item

import com.alibaba.wow.navigate.databinding.ItemSearchNoMoreFooterBinding
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder

class SearchNoMoreFooterViewHolder(binding: ItemSearchNoMoreFooterBinding) :
    BaseNavViewHolder<ItemSearchNoMoreFooterBinding, String>(binding) {
    override fun bindTo(total: Int, position: Int, model: String?) {
        binding.tvMsg.text = model
    }
}
