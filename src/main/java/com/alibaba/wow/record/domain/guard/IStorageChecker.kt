/*
 * Describes a storage location's availability, free and total byte counts, and readable status and
 * error texts.
 */
package com.alibaba.wow.record.domain.guard

/**
 * 可用空间检查器接口
 */
interface IStorageChecker {
    val isAvailable: Boolean

    fun getFreeBytes(): Long

    // 最低剩余空间
    fun getTotalBytes(): Long

    fun getStatusMessage(): String

    fun getErrorMessage(): String

    fun getStorageDirectory(): String
}
