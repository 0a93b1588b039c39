package com.alibaba.wow.album.process.decompress

/**
 * Forwards decompress to a wrapped Decompressor, DecompressorImpl unless another is passed.
 */
class DecompressorProxy(
    private val decompressor: Decompressor = DecompressorImpl()
) : Decompressor {
    override suspend fun decompress(zipFilePath: String): String {
        return decompressor.decompress(zipFilePath)
    }
}
