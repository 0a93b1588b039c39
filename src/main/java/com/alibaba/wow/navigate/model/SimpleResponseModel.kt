/*
 * Generic result wrapper: a success flag, plus an optional code, message and payload that all
 * default to null.
 */
package com.alibaba.wow.navigate.model

data class SimpleResponseModel<T>(
    val success: Boolean,
    val code: String? = null,
    val message: String? = null,
    val data: T? = null
)
