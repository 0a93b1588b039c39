/*
 * Turns a raw PCM recording into a WAV file by writing a 44-byte RIFF header and then copying the
 * sample bytes unchanged. convertPcmToWav reads the source length and passes it to buildWavHeader
 * with the fixed 16 kHz, mono, 16-bit format. It writes that header, streams the PCM bytes after
 * it, and deletes the PCM file only once the copy has returned normally. A missing source returns
 * a failure Result, but I/O errors during the copy are thrown to the caller instead of being
 * wrapped.
 */
package com.alibaba.wow.record.domain.task

import com.alibaba.wow.baseutil.document.FileUtils
import com.taobao.tao.log.TLog
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * PCM 转 WAV 工具类
 */
object AudioDecoder {

    private const val TAG = "AIRecord"

    const val SAMPLE_RATE = 16000
    const val CHANNELS = 1
    const val BITS_PER_SAMPLE = 16


    /**
     * 构建 WAV 文件头
     *
     * @param sampleRate 采样率
     * @param bitsPerSample 位深度
     * @param channels 声道数
     * @param dataSize PCM 数据大小（字节）
     * @return WAV 文件头字节数组（44字节）
     */
    fun buildWavHeader(
        sampleRate: Int,
        bitsPerSample: Int,
        channels: Int,
        dataSize: Long
    ): ByteArray {
        // Bytes per second of audio; with the defaults this is 16000 * 1 * (16 / 8) = 32000.
        val byteRate = sampleRate * channels * (bitsPerSample / 8)
        // Bytes in one sample frame across all channels; for the default format this is 1 * 2 = 2.
        val blockAlign = channels * (bitsPerSample / 8)
        // For example, 32000 bytes of PCM (one second at the defaults) gives 32036.
        val totalDataLen = dataSize + 36 // RIFF 块大小 = PCM数据 + 36字节（文件头44字节减去RIFF标识与长度字段8字节）

        // Multi-byte fields are written least significant byte first by masking each shifted value
        // with 0xff, so 16000 (0x3E80) becomes 0x80, 0x3E, 0, 0. Channels, blockAlign and
        // bitsPerSample use only their low byte followed by a zero byte.
        val header = byteArrayOf(
            // RIFF/WAVE header
            'R'.code.toByte(), 'I'.code.toByte(), 'F'.code.toByte(), 'F'.code.toByte(),
            (totalDataLen and 0xff).toByte(),
            ((totalDataLen shr 8) and 0xff).toByte(),
            ((totalDataLen shr 16) and 0xff).toByte(),
            ((totalDataLen shr 24) and 0xff).toByte(),
            'W'.code.toByte(), 'A'.code.toByte(), 'V'.code.toByte(), 'E'.code.toByte(),
            'f'.code.toByte(), 'm'.code.toByte(), 't'.code.toByte(), ' '.code.toByte(),
            16, 0, 0, 0, // fmt chunk size
            1, 0, // audio format (1=PCM)
            channels.toByte(), 0, // number of channels
            (sampleRate and 0xff).toByte(),
            ((sampleRate shr 8) and 0xff).toByte(),
            ((sampleRate shr 16) and 0xff).toByte(),
            ((sampleRate shr 24) and 0xff).toByte(),
            (byteRate and 0xff).toByte(),
            ((byteRate shr 8) and 0xff).toByte(),
            ((byteRate shr 16) and 0xff).toByte(),
            ((byteRate shr 24) and 0xff).toByte(),
            blockAlign.toByte(), 0,
            bitsPerSample.toByte(), 0,
            'd'.code.toByte(), 'a'.code.toByte(), 't'.code.toByte(), 'a'.code.toByte(),
            (dataSize and 0xff).toByte(),
            ((dataSize shr 8) and 0xff).toByte(),
            ((dataSize shr 16) and 0xff).toByte(),
            ((dataSize shr 24) and 0xff).toByte()
        )

        return header
    }


    /**
     * 将 PCM 文件转换为 WAV 文件
     *
     * @param pcmPath PCM 文件路径
     * @param wavPath 输出 WAV 文件路径
     * @return Result.success(wavFilePath) 或 Result.failure(exception)
     */
    @Throws(Exception::class)
    fun convertPcmToWav(
        pcmPath: String,
        wavPath: String
    ): Result<String> {

        val pcmFile = File(pcmPath)
        // Returns before the output file is created, so no WAV is written for a missing source.
        if (!pcmFile.exists()) {
            return Result.failure(Exception("pcm文件不存在, 无法转换wav"))
        }
        // Both size fields of the header come from this length, read once before copying starts.
        val pcmFileLength = pcmFile.length()


        TLog.logi(TAG, "AudioDecoder", "pcm转换wav开始. pcmLength=${pcmFileLength}")

        // 构建 WAV 文件头
        val wavHeader = buildWavHeader(
            sampleRate = SAMPLE_RATE,
            bitsPerSample = BITS_PER_SAMPLE,
            channels = CHANNELS,
            dataSize = pcmFileLength
        )

        TLog.logi(TAG, "AudioDecoder", "已生成wav头部. size:${wavHeader.size}")

        // 创建输出文件
        val wavFile = File(wavPath)
        FileUtils.createFile(wavFile)
        FileOutputStream(wavFile).use { fos ->
            // 写入 WAV 头部
            fos.write(wavHeader)
            // 复制 PCM 数据
            BufferedInputStream(FileInputStream(pcmFile), 8192).use { inputStream ->
                var len: Int
                // Each pass reads up to 16384 bytes on top of the 8192-byte buffered stream.
                val pcmBuffer = ByteArray(8192 * 2) // 16KB缓冲区
                // read returns -1 at end of stream. Otherwise len is the count actually read,
                // which can be less than the buffer size, so only that many bytes are written.
                while (inputStream.read(pcmBuffer).also { len = it } != -1) {
                    fos.write(pcmBuffer, 0, len)
                }
            }
        }

        // 成功：删除 PCM 文件
        FileUtils.deleteFile(pcmFile)
        TLog.logi(TAG, "AudioDecoder", "转换wav文件成功.")
        // Reached only after the header and copy succeed. By now the PCM source is deleted, so a
        // second call with the same paths fails the existence check.
        return Result.success(wavPath)
    }
}
