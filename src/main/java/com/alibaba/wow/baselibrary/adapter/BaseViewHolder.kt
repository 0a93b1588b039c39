package com.alibaba.wow.baselibrary.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * default view holder not need bind item listener
 * item listeners are bound by the adapter
 */
@Suppress("unused")
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
