package com.priveto.mercury.android.sdk.ext

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A ViewHolder made from a ViewBinding; BaseBindingAdapter creates it through its (binding) constructor. */
open class BaseBindingHolder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)
