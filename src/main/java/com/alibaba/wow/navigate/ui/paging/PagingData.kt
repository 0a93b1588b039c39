/*
 * One page of items with its load state and first-page flag.
 */
package com.alibaba.wow.navigate.ui.paging

class PagingData<T>(
    val isFirstPage: Boolean,
    val loadState: LoadState,
    val data: List<T>
)
