/*
 * Lets DiffUtil compare two snapshots of wrapped paging rows so an adapter can dispatch minimal
 * updates. A row is judged by the supplied item callback on its data when either side has the
 * ITEM_ITEM type. Every other row kind matches purely on its type tag, and the identity and
 * content checks branch the same way.
 */
package com.alibaba.wow.navigate.ui.paging

import androidx.recyclerview.widget.DiffUtil

/**
 * Items of type 4096 are compared through [itemCallback] by their data; all other items only by type.
 */
class PagingDiffCallback<T>(
    val oldData: List<PagingItemDataWrapper<T>>,
    val newData: List<PagingItemDataWrapper<T>>,
    val itemCallback: DiffUtil.ItemCallback<T>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldData.size

    override fun getNewListSize(): Int = newData.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (oldData.getOrNull(oldItemPosition)?.type == ItemType.ITEM_ITEM ||
            newData.getOrNull(newItemPosition)?.type == ItemType.ITEM_ITEM
        ) {
            val oldVal = oldData.getOrNull(oldItemPosition)
            val newVal = newData.getOrNull(newItemPosition)
            // Missing data on either side counts as a different item, so a row whose data is null
            // never matches here.
            if (oldVal?.data != null && newVal?.data != null) {
                itemCallback.areItemsTheSame(oldVal.data, newVal.data)
            } else {
                false
            }
        } else {
            // Positions out of range give null through getOrNull, and two nulls compare as equal
            // types here.
            oldData.getOrNull(oldItemPosition)?.type == newData.getOrNull(newItemPosition)?.type
        }


    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        if (oldData.getOrNull(oldItemPosition)?.type == ItemType.ITEM_ITEM ||
            newData.getOrNull(newItemPosition)?.type == ItemType.ITEM_ITEM
        ) {
            val oldVal = oldData.getOrNull(oldItemPosition)
            val newVal = newData.getOrNull(newItemPosition)
            if (oldVal?.data != null && newVal?.data != null) {
                itemCallback.areContentsTheSame(oldVal.data, newVal.data)
            } else {
                false
            }
        } else {
            oldData.getOrNull(oldItemPosition)?.type == newData.getOrNull(newItemPosition)?.type
        }

}
