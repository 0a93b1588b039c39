/*
 * Arguments for loading one page: page number, page size and an optional request payload.
 */
package com.alibaba.wow.navigate.ui.paging

data class LoadParams<R>(
    /**
     * 页码
     */
    val pageNum: Int,
    /**
     * 分页大小
     */
    val pageSize: Int,
    /**
     * 分页请求业务参数
     */
    val requestParam: R?
)
