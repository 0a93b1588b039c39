/*
 * Request data with optional page number, page size, type and user id, all null by default.
 */
package com.alibaba.wow.navigate.model

data class GetHistoryModel(
    val currentPage: Int? = null,
    val pageSize: Int? = null,
    val type: String? = null,
    val userId: String? = null
) : BaseRequestModel()
