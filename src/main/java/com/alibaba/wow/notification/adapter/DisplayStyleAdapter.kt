/*
 * Shows the notification display styles as a selectable row of icon cards and reports the user's
 * pick through a single listener. Selection is held as one adapter position; convert() derives
 * each row's highlight, font weight and static icon from that position and the selectionEnabled
 * flag. A click moves the position, asks the previous row to rebind, and marks the clicked row
 * directly. It then plays that style's animation and calls the listener. selectStyle() and
 * setSelectionEnabled() change the same state from outside and redraw every row.
 */
package com.alibaba.wow.notification.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.baselibrary.adapter.BaseBindViewHolder
import com.alibaba.wow.baselibrary.adapter.BaseRecyclerViewAdapter
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.kotlin_extension.view.setFontWeight
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle
import com.alibaba.wow.notification.databinding.LayoutDisplayItemBinding
import com.alibaba.wow.notification.util.playGifOnce
import com.alibaba.wow.notification.util.setDebouncedClickListener

class DisplayStyleAdapter : BaseRecyclerViewAdapter<GlassNotificationDisplayStyle, LayoutDisplayItemBinding>() {

    /**
     * Receives the clicked style after the click animation has started; only non-null items are
     * passed on.
     */
    private var styleSelectedListener: ((GlassNotificationDisplayStyle) -> Unit)? = null
    /**
     * Index into getData(); NO_POSITION (-1) means nothing is chosen yet.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION
    private var selectionEnabled = true

    /**
     * Redraws every row. While disabled, no row is highlighted, but selectedPosition is kept, so
     * getSelectedStyle() still returns the earlier choice.
     */
    fun setSelectionEnabled(enable: Boolean) {
        selectionEnabled = enable
        notifyDataSetChanged()
    }

    /**
     * getOrNull gives null both for NO_POSITION and for an index past the current data.
     */
    fun getSelectedStyle(): GlassNotificationDisplayStyle? {
        return getData().getOrNull(selectedPosition)
    }

    fun getStyleSelectedListener(): ((GlassNotificationDisplayStyle) -> Unit)? {
        return styleSelectedListener
    }

    override fun createBindingView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): LayoutDisplayItemBinding {
        return LayoutDisplayItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BaseBindViewHolder<LayoutDisplayItemBinding>,
        item: GlassNotificationDisplayStyle?,
        position: Int
    ) {
        holder.binding.tvName.text = item?.displayName
        // A row counts as selected only while selection is enabled, so disabling it removes every
        // highlight without clearing the stored choice.
        val isSelected = position == selectedPosition && selectionEnabled
        holder.itemView.isSelected = isSelected
        holder.binding.tvName.setFontWeight(if (isSelected) 500 else 400)
        // Share the screen width minus 132dp evenly among all items
        val iconWidth = (DisplayMetrics.getwidthPixels(holder.itemView.context.resources.displayMetrics) -
                DPUtil.dpToPx(132f)).div(itemCount)
        // Example: a 1080 px wide screen at density 3 has 132dp = 396 px; with two items the width
        // is (1080 - 396) / 2 = 342 px (integer division) and the height is 342 / 1.8 = 190 px.
        val lp = holder.binding.ivIcon.layoutParams
        lp.width = iconWidth
        lp.height = (iconWidth / 1.8).toInt()
        holder.binding.ivIcon.layoutParams = lp
        holder.binding.ivIcon.setImageResource(
            when (item) {
                GlassNotificationDisplayStyle.DETAILED -> {
                    if (isSelected) R.drawable.svg_display_detail_selected
                    else R.drawable.svg_display_detail_unselect
                }
                GlassNotificationDisplayStyle.CONCISE -> {
                    if (isSelected) R.drawable.svg_display_concise_selected
                    else R.drawable.svg_display_concise_unselect
                }
                else -> 0
            }
        )
        if (selectionEnabled) {
            holder.itemView.setDebouncedClickListener {
                // The old row is refreshed through notifyItemChanged, while the clicked row is
                // restyled in place so its animation is not cut short by a rebind.
                val preSelectedPosition = selectedPosition
                selectedPosition = holder.adapterPosition
                if (preSelectedPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(preSelectedPosition)
                }
                holder.binding.tvName.setFontWeight(500)
                holder.itemView.isSelected = true
                val icon = when (item) {
                    GlassNotificationDisplayStyle.DETAILED -> R.drawable.anim_detail
                    GlassNotificationDisplayStyle.CONCISE -> R.drawable.anim_concise
                    else -> 0
                }
                // Play the animation once, then restore the static icon
                holder.binding.ivIcon.playGifOnce(icon) {
                    holder.binding.ivIcon.setImageResource(
                        when (item) {
                            GlassNotificationDisplayStyle.DETAILED -> {
                                // This reads isSelected when the animation ends, not when it
                                // starts, so a row that was deselected during playback gets the
                                // unselected icon back.
                                if (holder.itemView.isSelected) R.drawable.svg_display_detail_selected
                                else R.drawable.svg_display_detail_unselect
                            }
                            GlassNotificationDisplayStyle.CONCISE -> {
                                if (holder.itemView.isSelected) R.drawable.svg_display_concise_selected
                                else R.drawable.svg_display_concise_unselect
                            }
                            else -> 0
                        }
                    )
                }
                item?.let {
                    styleSelectedListener?.invoke(it)
                }
            }
        } else {
            // Clears any click handler left from an earlier bind while selection was enabled.
            holder.itemView.setOnClickListener(null)
        }
    }

    fun selectStyle(style: GlassNotificationDisplayStyle) {
        // indexOf returns -1 for a style not in the data, which equals NO_POSITION, so an unknown
        // style leaves the selection unchanged.
        val index = getData().indexOf(style)
        if (index != RecyclerView.NO_POSITION) {
            selectedPosition = index
            notifyDataSetChanged()
        }
    }

    fun setStyleSelectedListener(listener: ((GlassNotificationDisplayStyle) -> Unit)?) {
        styleSelectedListener = listener
    }
}
