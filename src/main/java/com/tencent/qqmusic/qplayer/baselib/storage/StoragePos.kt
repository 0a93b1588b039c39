package com.tencent.qqmusic.qplayer.baselib.storage

/**
 * FilePathItemSupplier docs pair FLAG_INTERNAL_PRIVATE, FLAG_EXTERNAL_PRIVATE and
 * FLAG_EXTERNAL_PUBLIC with these, in order.
 */
enum class StoragePos {

    /**
     * 内部私有存储目录
     */
    INTERNAL_PRIVATE,

    /**
     * 外部私有存储目录
     */
    EXTERNAL_PRIVATE,

    /**
     * 外部公共存储目录
     */
    EXTERNAL_PUBLIC
}
