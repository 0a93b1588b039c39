/*
 * Callback receiving load state, a first-page flag, and nullable last and total page lists.
 */
package com.alibaba.wow.navigate.ui.paging.callback

import com.alibaba.wow.navigate.ui.paging.LoadState

public interface OnDataChangedListener<T> {

    fun onDataChanged(isLoadingFirstPage: Boolean, loadState: LoadState, lastPage: List<T>?, totalPage: List<T>?)
}
