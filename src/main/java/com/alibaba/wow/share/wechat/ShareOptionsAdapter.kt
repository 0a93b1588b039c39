/*
 * Shows a fixed list of share options in a RecyclerView, one row per option with its icon and
 * title, and passes the tapped row's option to the supplied click lambda. Each ViewHolder keeps
 * the inflated view binding so rows can be rebound by position; the list is only read, so the item
 * count is always its size.
 */
package com.alibaba.wow.share.wechat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.share.databinding.ItemShareOptionBinding

class ShareOptionsAdapter(
    private val options: List<ShareOption>,
    private val onOptionClick: (ShareOption) -> Unit,
) : RecyclerView.Adapter<ShareOptionsAdapter.ViewHolder>() {

    inner class ViewHolder(
        val binding: ItemShareOptionBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemShareOptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.binding.apply {
            ivIcon.setImageResource(option.iconRes)
            tvTitle.text = option.title
            // The lambda captures this bind's option, so a recycled row is given a fresh listener
            // on every bind and never reports a stale option.
            root.setOnClickListener { onOptionClick(option) }
        }
    }

    override fun getItemCount() = options.size
}
