/*
 * Wraps any ViewBinding and hands its root view to RecyclerView.
 */
package com.alibaba.ailabs.gma.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class SelectGlassesViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
