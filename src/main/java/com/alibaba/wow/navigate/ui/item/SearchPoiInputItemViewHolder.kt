/*
 * Binds one point row of a list of start, pass and end points. canInput picks an editable field or
 * a read-only label, and the row's position picks the hint and the dot color. The model's name
 * then fills the chosen view.
 */
package com.alibaba.wow.navigate.ui.item

import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ItemSearchInputPointBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.base.viewholder.BaseNavViewHolder
import com.alibaba.wow.navigate.utils.setFontWeight

class SearchPoiInputItemViewHolder(
    val canInput: Boolean,
    binding: ItemSearchInputPointBinding,
) : BaseNavViewHolder<ItemSearchInputPointBinding, PoiItemModel>(binding) {

    override fun bindTo(total: Int, position: Int, model: PoiItemModel?) {
        binding.tvPoint.setFontWeight(500)
        binding.etPoint.setFontWeight(500)
        binding.tvPoint.isVisible = !canInput
        binding.etPoint.isVisible = canInput
        // Both views are toggled on each bind, so only the chosen one is visible and gets the hint
        // and text.
        val editText = if (canInput) binding.etPoint else binding.tvPoint
        // With total 3, position 0 is the start, 1 a pass point and 2 the end; with total 1, the
        // start branch wins because it is checked first.
        if (position == 0) {
            editText.hint = context.getString(R.string.nav_input_start_point)
            binding.ifvDot.setBackgroundColor(
                ResourcesCompat.getColor(context.resources, R.color.color20D49F, null)
            )
        } else if (position == total - 1) {
            editText.hint = context.getString(R.string.nav_input_end_point)
            binding.ifvDot.setBackgroundColor(
                ResourcesCompat.getColor(context.resources, R.color.colorFC2E40, null)
            )
        } else {
            editText.hint = context.getString(R.string.nav_input_pass_point)
            binding.ifvDot.setBackgroundColor(
                ResourcesCompat.getColor(context.resources, R.color.color801F1F1F, null)
            )
        }
        editText.text = model?.name
        // Moves the cursor after the bound name; only an EditText takes a selection, so the label
        // case skips this.
        if (editText is EditText) editText.setSelection(editText.text?.length ?: 0)
    }
}
