/*
 * Decodes an audio file through NativeDecoder into raw PCM or a WAV file, either at a given path
 * or beside the source with a swapped extension. Both decode paths init the decoder on a
 * FileStreamDataSource, pull 1024-byte chunks with decodeData until it returns zero or less, and
 * release the decoder before returning. The WAV path writes a 44-byte header from
 * writeWaveFileHeader before the samples, then seeks back and rewrites it with the real data
 * length when that differs from the estimate. Results are reported as a Boolean, and the failures
 * that are caught are logged.
 */
package com.tencent.qqmusiccommon.util

import com.tencent.qqmusic.mediaplayer.codec.NativeDecoder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.FileNameUtil
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource
import com.tencent.qqmusicsdk.sdklog.SDKLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile

object MediaFileUtil {
    private const val TAG = "MediaFileUtil"

    fun decodeToPcmNextToSource(srcFilePath: String): Boolean {
        // An empty path fails at once, before any file or decoder is touched.
        if (srcFilePath.isEmpty()) {
            return false
        }

        val ext = FileNameUtil.getFileExt(srcFilePath)
        // Cuts off as many trailing characters as the extension returned by getFileExt has, so the
        // output differs from the source only in its ending.
        val with = srcFilePath.substring(0, srcFilePath.length - ext.length)
        val nextToFilePath =  with + ".pcm"

        return decodeAudioToPCM(srcFilePath, nextToFilePath)
    }

    /**
     * Returns false when init fails or a chunk cannot be written. A decodeData result of zero or
     * less just ends the loop, so it counts as success.
     */
    fun decodeAudioToPCM(srcFilePath: String, dstFilePath: String): Boolean {
        val dstFile: File = File(dstFilePath)
        // The stream is reopened in append mode for each chunk, so an old file must be removed
        // first or the new samples would follow its bytes.
        if (dstFile.exists()) {
            dstFile.delete()
        }

        val nativeDecoder = NativeDecoder()
        val ret = nativeDecoder.init(FileStreamDataSource(File(srcFilePath)))
        // Any nonzero init result is a failure, and the decoder is still released.
        if (ret != 0) {
            nativeDecoder.release()
            SDKLog.error(TAG, "decodeAudioToPCM failed, filePath = ${srcFilePath}, ret = ${ret}")
            return false
        }

        var hasError = false
        val buffer = ByteArray(1024)
        while(true) {
            val decodedLen = nativeDecoder.decodeData(buffer.size, buffer)
            if (decodedLen <= 0) break

            var success = true
            var outputStream: FileOutputStream? = null
            try {
                // Append mode keeps earlier chunks; the stream is closed again in finally after
                // each write, so no handle outlives an iteration.
                outputStream = FileOutputStream(dstFile, true)
                outputStream.write(buffer, 0, decodedLen)
            } catch(e: IOException) {
                success = false
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToPCM")
                SDKLog.error(TAG, "decodeAudioToPCM write failed, srcFilePath = ${srcFilePath}, e = $e")
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToPCM")
                    SDKLog.error(TAG, "decodeAudioToPCM close failed, srcFilePath = ${srcFilePath}, e = $e")
                }
            }
            // A close failure on its own is logged but does not mark the chunk as failed; a failed
            // write stops decoding and leaves the partial file.
            if (!success) {
                hasError = true
                break
            }
        }
        nativeDecoder.release()
        return !hasError
    }

    fun decodeToWavNextToSource(srcFilePath: String): Boolean {
        if (srcFilePath.isEmpty()) {
            return false
        }

        val ext = FileNameUtil.getFileExt(srcFilePath)
        val with = srcFilePath.substring(0, srcFilePath.length - ext.length)
        val nextToFilePath =  with + ".wav"

        return decodeAudioToWav(srcFilePath, nextToFilePath)
    }

    /**
     * Uses the same decode loop as the PCM path but through one RandomAccessFile, so the samples
     * land directly after the header written first.
     */
    fun decodeAudioToWav(srcFilePath: String, dstFilePath: String): Boolean {
        val dstFile: File = File(dstFilePath)
        // In "rw" mode an old, longer file would keep its trailing bytes past what is written, so
        // it is removed first.
        if (dstFile.exists()) {
            dstFile.delete()
        }

        val nativeDecoder = NativeDecoder()
        val ret = nativeDecoder.init(FileStreamDataSource(File(srcFilePath)))
        if (ret != 0) {
            nativeDecoder.release()
            SDKLog.error(TAG, "decodeAudioToPCM failed, filePath = ${srcFilePath}, ret = ${ret}")
            return false
        }

        var hasError = false
        var outputStream: RandomAccessFile? = null
        try {
            outputStream = RandomAccessFile(dstFile, "rw")

            val audioInfo = nativeDecoder.audioInformation

            var sampleRate = 0L
            var channel = 0
            var bitDepth = 0
            var byteRate = 0L
            var fileSize = 0L
            // Without audio information no header can be built, so the method fails and leaves an
            // empty file behind.
            if (audioInfo != null) {
                sampleRate = audioInfo.sampleRate
                channel = audioInfo.channels
                val duration = audioInfo.duration
                bitDepth = audioInfo.bitDepth

                // bitDepth acts as bytes per sample here, and the header receives it times 8. For
                // example, 44100 Hz, 2 channels and bitDepth 2 give byteRate 176400, and a
                // duration of 1000 gives an estimated fileSize of 176400.
                byteRate = sampleRate * channel * bitDepth
                fileSize = duration * sampleRate * channel * bitDepth / 1000L
                val riffSize = fileSize + 44
                hasError = !writeWaveFileHeader(outputStream, fileSize, riffSize, sampleRate, channel, audioInfo.bitDepth * 8, byteRate)
            } else {
                hasError = true
            }

            if (!hasError) {
                val buffer = ByteArray(1024)
                var writeSize = 0L
                while(true) {
                    val decodedLen = nativeDecoder.decodeData(buffer.size, buffer)
                    if (decodedLen <= 0) break

                    outputStream.write(buffer, 0, decodedLen)
                    writeSize += decodedLen
                }

                // Pads the data to a whole frame of bitDepth*channel bytes by reusing bytes
                // already in buffer. For example, a frame of 4 and 4410 bytes written leave
                // remainder 2, so 2 bytes are added. A zero frame size makes the modulo throw,
                // which the catch below turns into failure.
                var blockSize = bitDepth * channel.toLong()
                val remainder = writeSize % blockSize
                if (remainder != 0L) {
                    val paddingSize = blockSize - remainder
                    outputStream.write(buffer, 0, paddingSize.toInt())
                    writeSize += paddingSize
                }

                // Rewinds so the header is overwritten in place; when the estimate matched the
                // written size, the first header stays as it is.
                outputStream.seek(0)
                if (writeSize != fileSize) {
                    hasError = !writeWaveFileHeader(outputStream, writeSize, writeSize + 44, sampleRate, channel, audioInfo.bitDepth * 8, byteRate)
                }
            }
        } catch(e: Exception) {
            hasError = true
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToWav")
            SDKLog.error(TAG, "decodeAudioToWav write failed, srcFilePath = ${srcFilePath}, e = $e")
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
                MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "decodeAudioToWav")
                SDKLog.error(TAG, "decodeAudioToWav close failed, srcFilePath = ${srcFilePath}, e = $e")
            }
        }

        nativeDecoder.release()
        return !hasError
    }

    /**
     * Writes a 44-byte little-endian PCM header (AudioFormat 1) at the file's current position.
     * The Long fields contribute their low 32 bits, while channel, bitDepth and BlockAlign fill
     * only their low byte. For example, 2 channels at 16 bits give a BlockAlign of 4. Returns
     * false only if the write throws IOException.
     */
    fun writeWaveFileHeader(
        out: RandomAccessFile, dataSize: Long, riffSize: Long, sampleRate: Long, channel: Int, bitDepth: Int, byteRate: Long,
    ): Boolean {
        val header = byteArrayOf(
            'R'.code.toByte(), // RIFF(0~3)
            'I'.code.toByte(),
            'F'.code.toByte(),
            'F'.code.toByte(),
            (riffSize and 0xffL).toByte(), // ChunkSize(4~7)
            (riffSize shr 8 and 0xffL).toByte(),
            (riffSize shr 16 and 0xffL).toByte(),
            (riffSize shr 24 and 0xffL).toByte(),
            'W'.code.toByte(), // WAVE(8~11)
            'A'.code.toByte(),
            'V'.code.toByte(),
            'E'.code.toByte(),
            'f'.code.toByte(), // 'fmt '子chunk(12~15)
            'm'.code.toByte(),
            't'.code.toByte(),
            ' '.code.toByte(),
            16, // Subchunk1Size fmt段长度(16~19)
            0,
            0,
            0,
            1, // AudioFormat(20~21)
            0,
            channel.toByte(), // NumChannels(22~23)
            0,
            (sampleRate and 0xffL).toByte(), // SampleRate(24~27)
            (sampleRate shr 8 and 0xffL).toByte(),
            (sampleRate shr 16 and 0xffL).toByte(),
            (sampleRate shr 24 and 0xffL).toByte(),
            (byteRate and 0xffL).toByte(), // ByteRate(28~31)
            (byteRate shr 8 and 0xffL).toByte(),
            (byteRate shr 16 and 0xffL).toByte(),
            (byteRate shr 24 and 0xffL).toByte(),
            (channel * bitDepth / 8).toByte(), // BlockAlign(32~33)
            0,
            bitDepth.toByte(), // BitsPerSample(34~35)
            0,
            'd'.code.toByte(), // Subchunk2ID 'data'子chunk(36~39)
            'a'.code.toByte(),
            't'.code.toByte(),
            'a'.code.toByte(),
            (dataSize and 0xffL).toByte(), // Subchunk2Size(40~43)
            (dataSize shr 8 and 0xffL).toByte(),
            (dataSize shr 16 and 0xffL).toByte(),
            (dataSize shr 24 and 0xffL).toByte()
        )
        try {
            out.write(header, 0, 44)
        } catch (e: IOException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccommon/util/MediaFileUtil", "writeWaveFileHeader")
            return false
        }
        return true
    }
}
