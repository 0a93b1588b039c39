/*
 * Shows crop aspect-ratio choices in a list by inflating one binding per row and filling it from a
 * RatioBean. The base adapter calls createBindingView to build each row and convert to bind it.
 * Selection only changes opacity, so whoever toggles a bean's flag must ask the adapter to rebind
 * for the change to show.
 */
package com.alibaba.wow.media.editor.ui.crop.ratiolist

import android.view.LayoutInflater
import android.view.ViewGroup

import com.alibaba.wow.baselibrary.adapter.BaseBindViewHolder
import com.alibaba.wow.baselibrary.adapter.BaseRecyclerViewAdapter
import com.alibaba.wow.media.editor.databinding.LayoutCropAspectRatioItemBinding

class RatioListAdapter : BaseRecyclerViewAdapter<RatioBean, LayoutCropAspectRatioItemBinding>() {

    override fun createBindingView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LayoutCropAspectRatioItemBinding {
        return LayoutCropAspectRatioItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BaseBindViewHolder<LayoutCropAspectRatioItemBinding>,
        item: RatioBean?,
        position: Int
    ) {
        val binding = holder.binding
        binding.cropAspectRatioItemTv.text = item?.getLabel()
        // A chosen item is drawn at full opacity and any other item at 0.25. A null item counts as
        // not chosen.
        binding.cropAspectRatioItemTv.alpha = if (item?.isChosen() == true) 1f else 0.25f
        // The bean's resource id is passed to setText, and a null item passes 0.
        binding.cropAspectRatioItemIv.setText(item?.getImageResource() ?: 0)
        binding.cropAspectRatioItemIv.alpha = if (item?.isChosen() == true) 1f else 0.25f
    }
}
