/*
 * Adds cache, temp, first-piece, P2P and online-temp directory lookups to the deprecated storage
 * contract.
 */
package com.tencent.qqmusiccommon.storage

interface IPlaybackModuleStorageProvider : IDeprecatedStorageInterface {

    fun getCachePath(): String?

    fun getCacheOriginPath(): String?

    fun cacheSongPath(): String?

    fun getTempPath(): String?

    fun firstPiecePath(): String?

    fun p2pCachePath(): String

    fun onlineTmpPath(): String?
}
