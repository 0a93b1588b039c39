/*
 * Contract for extracting an archive path into a directory path.
 */
package com.alibaba.wow.album.process.decompress

interface Decompressor {
    suspend fun decompress(zipFilePath: String): String
}
