/*
 * Suspending loader mapping LoadParams of T to a LoadResult of R.
 */
package com.alibaba.wow.navigate.ui.paging

abstract class PagingSource<T, R> {
    abstract suspend fun load(loadParams: LoadParams<T>): LoadResult<R>
}
