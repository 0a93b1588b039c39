/*
 * Builds a new CloudStorageManager on each invoke.
 */
package com.alibaba.wow.cloudstorage

/**
 * 工厂类，用于创建CloudStorageManager实例
 */
internal object CloudStorageManagerFactory: () -> CloudStorageManager {
    override fun invoke() = CloudStorageManager()
}
