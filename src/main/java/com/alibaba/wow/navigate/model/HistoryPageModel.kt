/*
 * One page of history entries plus paging counters, all nullable and null-defaulted.
 */
package com.alibaba.wow.navigate.model

data class HistoryPageModel(
    val currentPage: Int? = null,
    val pageCount: Int? = null,
    val pageSize: Int? = null,
    val totalCount: Int? = null,
    val result: List<HistoryModel>? = null
)
