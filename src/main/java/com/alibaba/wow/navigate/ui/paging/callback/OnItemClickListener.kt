/*
 * Receives a clicked row's adapter position and its possibly null data.
 */
package com.alibaba.wow.navigate.ui.paging.callback

interface OnItemClickListener<T> {
    fun onItemClick(position: Int, data: T?)
}
