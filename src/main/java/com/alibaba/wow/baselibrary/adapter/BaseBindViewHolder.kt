package com.alibaba.wow.baselibrary.adapter

import androidx.viewbinding.ViewBinding

/**
 * View holder that keeps the view binding of its row.
 */
open class BaseBindViewHolder<B : ViewBinding>(val binding: B) : BaseViewHolder(binding.root)
