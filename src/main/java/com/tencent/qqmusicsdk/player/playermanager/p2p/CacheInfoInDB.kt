/*
 * Describes a cache file awaiting a database entry, with a last-access time that can be refreshed.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

/**
 * 缓存文件待加入到 db 中的信息
 */
data class CacheInfoInDB(
    val songId: Long,
    val bitrate: Int,
    val fileId: String?,
    val cachePath: String? = "",
    val isP2P: Boolean = false,
    var lastAccTS: Long
) {
    // 更新上次访问时间
    fun updateLastAccTS() {
        lastAccTS = System.currentTimeMillis()
    }
}
