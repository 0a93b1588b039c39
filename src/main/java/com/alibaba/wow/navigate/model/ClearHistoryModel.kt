/*
 * Data class with an optional user id and type, both defaulting to null.
 */
package com.alibaba.wow.navigate.model

data class ClearHistoryModel(
    val userId: String? = null,
    val type: String? = null
) : BaseRequestModel()
