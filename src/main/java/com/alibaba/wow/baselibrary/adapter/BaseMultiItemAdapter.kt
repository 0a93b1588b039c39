/*
 * Supports lists that mix item kinds: each item's own getItemType() becomes its view type, and
 * that type is passed to createBindingView, whose binding is wrapped in a BaseBindViewHolder.
 */
package com.alibaba.wow.baselibrary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.baselibrary.interfaces.MultiItemBaseEntity

abstract class BaseMultiItemAdapter<B : MultiItemBaseEntity> : BaseRecyclerViewAdapter<B, ViewBinding>() {
    override fun createBindViewHolder(
        layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int
    ): BaseViewHolder {
        return BaseBindViewHolder(createBindingView(layoutInflater, parent, viewType))
    }

    override fun getBaseItemViewType(position: Int): Int {
        return getData()[position].getItemType()
    }
}
