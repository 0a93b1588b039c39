/*
 * Wraps raw PCM bytes in a 44-byte WAV header and writes the result to a file. writeWavFile
 * derives the header fields from the format parameters. It then emits the RIFF, fmt and data
 * chunks in that order through the little-endian helpers, so every multi-byte field is written
 * least-significant byte first, as the RIFF format requires.
 */
package com.alibaba.wow.payment

import com.alibaba.wow.baseutil.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.text.Charsets

object WAVUtil {

        // 将Int转换为4字节的小端字节数组
        private fun intToBytes(value: Int): ByteArray {
            return ByteBuffer.allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(value)
                .array()
        }

        // 将Short转换为2字节的小端字节数组
        private fun shortToBytes(value: Short): ByteArray {
            return ByteBuffer.allocate(2)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort(value)
                .array()
        }

        fun writeWavFile(
            pcmData: ByteArray,
            outFile: File,
            sampleRate: Int = 44100,
            channels: Short = 1,
            bitsPerSample: Short = 16
        ) {
            // 计算各种参数
            val byteRate = sampleRate * channels * bitsPerSample / 8
            // With the defaults, byteRate is 44100*1*16/8 = 88200 and blockAlign is 1*16/8 = 2
            // bytes per sample frame.
            val blockAlign = (channels * bitsPerSample / 8).toShort()
            val dataChunkSize = pcmData.size
            // The RIFF size excludes the 8 bytes of the RIFF id and size field: for 1000 PCM bytes
            // it is 1000+44-8 = 1036.
            val fileTotalSize = dataChunkSize + 44 - 8

            // use closes the stream even if a write throws, and an existing file at outFile is
            // overwritten.
            FileOutputStream(outFile).use { fos ->
                // RIFF头块
                fos.write("RIFF".toByteArray(Charsets.UTF_8))
                fos.write(intToBytes(fileTotalSize))
                fos.write("WAVE".toByteArray(Charsets.UTF_8))

                // fmt子块
                fos.write("fmt ".toByteArray(Charsets.UTF_8))
                fos.write(intToBytes(16)) // Subchunk1Size = 16 for PCM
                fos.write(shortToBytes(1)) // AudioFormat = PCM
                fos.write(shortToBytes(channels.toShort()))
                fos.write(intToBytes(sampleRate))
                fos.write(intToBytes(byteRate))
                fos.write(shortToBytes(blockAlign))
                fos.write(shortToBytes(bitsPerSample.toShort()))

                // data子块
                fos.write("data".toByteArray(Charsets.UTF_8))
                fos.write(intToBytes(dataChunkSize))

                // PCM数据
                fos.write(pcmData)
            }
            LogUtils.i("AIPay","writeWavFile, outFile=$outFile")
        }

}
