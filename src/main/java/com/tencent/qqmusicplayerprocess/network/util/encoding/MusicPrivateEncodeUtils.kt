/*
 * Compresses a byte array with Deflater and puts five random bytes in front, each in 0 to 99. Both
 * entry points return null for null input. When compression fails, encodeData returns the input
 * itself, while encodeDataOrNull returns null.
 */
package com.tencent.qqmusicplayerprocess.network.util.encoding

import com.lordaren.cyclone.CycloneLog
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.DeflaterOutputStream

object MusicPrivateEncodeUtils {
    private const val TAG = "MusicPrivateEncodeUtils"
    private const val HEADER_LENGTH = 5

    @JvmStatic
    fun encodeData(byteArray: ByteArray?): ByteArray? {
        byteArray?.let {
            // When compression fails, the raw input comes back without the header, so callers may
            // get bytes with no prefix.
            val encodedData = compressData(it) ?: return it
            val header = ByteArray(HEADER_LENGTH)

            // Each header byte is in 0..99, so it stays non-negative as a signed byte. A 10-byte
            // compressed body yields 15 bytes in all.
            repeat(HEADER_LENGTH) { i -> header[i] = (0 until 100).random().toByte() }
            return ByteArray(HEADER_LENGTH + encodedData.size).apply {
                System.arraycopy(header, 0, this, 0, HEADER_LENGTH)
                System.arraycopy(encodedData, 0, this, HEADER_LENGTH, encodedData.size)
            }
        }
        return byteArray
    }

    private fun compressData(data: ByteArray): ByteArray? {
        // The input size is only the initial capacity, and the buffer grows if the output is
        // larger.
        val byteArrayOutputStream = ByteArrayOutputStream(data.size)
        val deflaterOutputStream = DeflaterOutputStream(byteArrayOutputStream)
        try {
            deflaterOutputStream.write(data, 0, data.size)
            // finish writes the remaining compressed data before the buffer is read.
            deflaterOutputStream.finish()
            deflaterOutputStream.flush()

            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            CycloneLog.instance.error(TAG, "compressData Ex: $e")
        } finally {
            try {
                deflaterOutputStream.close()
                byteArrayOutputStream.close()
            } catch (e: IOException) {
            }
        }

        return null
    }

    @JvmStatic
    fun encodeDataOrNull(byteArray: ByteArray?): ByteArray? {
        byteArray ?: return null
        val encodedData = compressData(byteArray) ?: return null
        val header = ByteArray(HEADER_LENGTH)
        repeat(HEADER_LENGTH) { i -> header[i] = (0 until 100).random().toByte() }
        return ByteArray(HEADER_LENGTH + encodedData.size).apply {
            System.arraycopy(header, 0, this, 0, HEADER_LENGTH)
            System.arraycopy(encodedData, 0, this, HEADER_LENGTH, encodedData.size)
        }
    }
}
