/*
 * Callback interface with a single no-argument method, onLoadMore.
 */
package com.alibaba.wow.navigate.ui.paging.callback

interface OnLoadMoreListener {

    fun onLoadMore()

}
