/*
 * Outcome of one page load: Error holds an optional code and message, and Success also holds the
 * loaded items.
 */
package com.alibaba.wow.navigate.ui.paging

/**
 * 加载结果
 */
sealed interface LoadResult<T> {

    data class Error<T>(
        val code: Int? = null,
        val msg: String? = null
    ) : LoadResult<T>

    data class Success<T>(
        val code: Int? = null,
        val msg: String? = null,
        val data: List<T>
    ) : LoadResult<T>
}
