package com.alibaba.wow.record.domain.guard

/**
 * 可用空间检查器接口
 */
interface IStorageChecker {
    val freeBytes: Long
    val totalBytes: Long
    val path: String
    val isAvailable: Boolean
    val directory: String
    val state: String
}
