package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import android.media.MediaMetadataRetriever
import android.util.Base64
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer

object FlacCoverParser : IAudioCoverExtractor {

    private val TAG = "FlacCoverParser"

    // FLAC specific constants
    private const val FLAC_MARKER = "fLaC"
    private const val PICTURE_BLOCK_TYPE = 6
    private const val VORBIS_COMMENT_BLOCK_TYPE = 4
    private const val ID3_MARKER = "ID3"

    // Image format detection constants
    const val FORMAT_JPEG = "jpeg"
    const val FORMAT_PNG = "png"
    const val FORMAT_GIF = "gif"
    const val FORMAT_BMP = "bmp"
    const val FORMAT_UNKNOWN = "unknown"

    /**
     * The defaults for a data class compare the array by reference, so equals and hashCode are
     * overridden to use the array's content.
     */
    data class CoverData(val data: ByteArray, val format: String?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CoverData

            if (!data.contentEquals(other.data)) return false
            if (format != other.format) return false

            return true
        }

        override fun hashCode(): Int {
            var result = data.contentHashCode()
            result = 31 * result + (format?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Detect image format based on magic bytes
     */
    private fun detectFormat(bytes: ByteArray):String {
        // The first matching signature wins. Data shorter than a signature, or matching none,
        // gives FORMAT_UNKNOWN.
        if (isJpeg(bytes)) return FORMAT_JPEG
        if (isPng(bytes)) return FORMAT_PNG
        if (isBmp(bytes)) return FORMAT_BMP
        if (isGif(bytes)) return FORMAT_GIF
        return FORMAT_UNKNOWN
    }

    /**
     * Checks if the first bytes represent a JPEG
     * Magic bytes: FF D8
     */
    private fun isJpeg(bytes: ByteArray): Boolean {
        return bytes.size > 2 &&
                bytes[0] == 0xFF.toByte() &&
                bytes[1] == 0xD8.toByte()
    }

    /**
     * Checks if the first bytes represent a PNG
     * Magic bytes: 89 50 4E 47 0D 0A 1A 0A
     */
    private fun isPng(bytes: ByteArray): Boolean {
        return bytes.size > 8 &&
                bytes[0] == 0x89.toByte() &&
                bytes[1].toInt() == 0x50 &&
                bytes[2].toInt() == 0x4E &&
                bytes[3].toInt() == 0x47 &&
                bytes[4].toInt() == 0x0D &&
                bytes[5].toInt() == 0x0A &&
                bytes[6].toInt() == 0x1A &&
                bytes[7].toInt() == 0x0A
    }

    /**
     * Checks if the first bytes represent a BMP
     * Magic bytes: 42 4D
     */
    private fun isBmp(bytes: ByteArray): Boolean {
        return bytes.size > 2 &&
                bytes[0] == 0x42.toByte() &&
                bytes[1] == 0x4D.toByte()
    }

    /**
     * Checks if the first bytes represent a GIF
     * Magic bytes: 47 49 46 38
     */
    private fun isGif(bytes: ByteArray): Boolean {
        return bytes.size > 4 &&
                bytes[0] == 0x47.toByte() &&
                bytes[1] == 0x49.toByte() &&
                bytes[2] == 0x46.toByte() &&
                bytes[3] == 0x38.toByte()
    }

    /**
     * Parse and save cover image from FLAC file
     * @param sourcePath Source FLAC file path
     * @param savePath Target save path (without extension)
     * @return Saved file path with appropriate extension, or null if no cover was found or an error occurred
     */
    @Suppress("TooGenericExceptionCaught")
    private fun parseAndSaveCover(sourcePath: String, savePath: String): String? {
        return try {
            val coverData = parseCoverData(sourcePath) ?: return null

            val format = coverData.format
            val bytes = coverData.data

            // Covers whose format is still unknown after the byte checks are saved with ".dat".
            val extension = when (format) {
                FORMAT_JPEG -> ".jpg"
                FORMAT_PNG -> ".png"
                FORMAT_BMP -> ".bmp"
                FORMAT_GIF -> ".gif"
                else -> {
                    // Fallback: try to detect format from bytes
                    when {
                        isJpeg(bytes) -> ".jpg"
                        isPng(bytes) -> ".png"
                        isBmp(bytes) -> ".bmp"
                        isGif(bytes) -> ".gif"
                        else -> ".dat"
                    }
                }
            }

            // savePath carries no extension. For example "/covers/a" with PNG data becomes
            // "/covers/a.png".
            val finalPath = savePath + extension

            // 确保目录存在
            val directory = File(finalPath).parentFile
            // A path with no parent directory counts as existing. A mkdirs failure is not checked
            // here; it shows up later when the file is written.
            ensureDirectory(directory)

            // Clean old files
            cleanOldFiles(savePath)

            // Save cover image
            if (!saveImageData(bytes, finalPath)) return null
            finalPath
        } catch (e: Exception) {
            Log.e(TAG, "parseAndSaveCover error: ${e.message}", e)
            null
        }
    }

    /**
     * Parse cover data from FLAC file
     */
    @Suppress("TooGenericExceptionCaught")
    private fun parseCoverData(sourcePath: String): CoverData? {
        return try {
            // Try MediaMetadataRetriever first
            parseWithMediaRetriever(sourcePath) ?: parseFlacManually(sourcePath)
        } catch (e: Exception) {
            Log.e(TAG, "Error parsing FLAC cover: ${e.message}")
            null
        }
    }

    /**
     * Parse cover using Android's MediaMetadataRetriever
     */
    @Suppress("TooGenericExceptionCaught")
    private fun parseWithMediaRetriever(sourcePath: String): CoverData? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(sourcePath)
            retriever.embeddedPicture?.let { coverBytes ->
                CoverData(coverBytes, detectFormat(coverBytes))
            }
        } catch (e: Exception) {
            Log.w(TAG, "MediaMetadataRetriever failed: ${e.message}")
            null
        } finally {
            // Release runs even when setDataSource throws, so the native retriever is always
            // freed.
            retriever.release()
        }
    }

    /**
     * Manual FLAC file parsing for cover extraction
     */
    @Suppress("NestedBlockDepth", "LoopWithTooManyJumpStatements")
    private fun parseFlacManually(sourcePath: String): CoverData? {
        RandomAccessFile(sourcePath, "r").use { raf ->
            // Check if file has ID3 header and skip it
            var offset = 0L
            // An ID3 tag may come before "fLaC". The marker is then looked for right after the
            // tag's 10-byte header plus its body.
            if (hasId3Header(raf)) {
                offset = skipId3Header(raf).toLong()
            }
            raf.seek(offset)

            // Check FLAC marker
            if (!hasFlacMarker(raf)) {
                Log.w(TAG, "Not a valid FLAC file after ID3 header")
                return null
            }

            // Parse metadata blocks
            return parseMetadataBlocks(raf)
        }
    }

    /**
     * Check if file starts with ID3 header
     */
    private fun hasId3Header(raf: RandomAccessFile): Boolean {
        raf.seek(0)
        val headerBytes = ByteArray(3)
        raf.read(headerBytes)
        // If the file has fewer than 3 bytes, the unread bytes stay zero and the marker cannot
        // match.
        return String(headerBytes) == ID3_MARKER
    }

    /**
     * Skip ID3 header and return total size to skip
     */
    private fun skipId3Header(raf: RandomAccessFile): Int {
        // Offset 6 follows the 3-byte "ID3" marker, 2 version bytes and 1 flags byte.
        raf.seek(6) // Skip to size bytes
        val sizeBytes = ByteArray(4)
        raf.read(sizeBytes)
        // The ID3 size is syncsafe: 7 bits per byte, top bit ignored. Bytes 00 00 02 01 give (2
        // shl 7) or 1 = 257, so 267 bytes are skipped.
        val size = (sizeBytes[0].toInt() and 0x7F shl 21) or
                (sizeBytes[1].toInt() and 0x7F shl 14) or
                (sizeBytes[2].toInt() and 0x7F shl 7) or
                (sizeBytes[3].toInt() and 0x7F)
        return 10 + size // 10 bytes for header + size
    }

    /**
     * Check if file has FLAC marker
     */
    private fun hasFlacMarker(raf: RandomAccessFile): Boolean {
        val headerBytes = ByteArray(4)
        raf.read(headerBytes)
        return String(headerBytes) == FLAC_MARKER
    }

    /**
     * Parse FLAC metadata blocks for cover data
     */
    @Suppress("LoopWithTooManyJumpStatements")
    private fun parseMetadataBlocks(raf: RandomAccessFile): CoverData? {
        // The loop stops only on the last-block flag or a found cover. If the file ends early,
        // readInt throws EOFException, which parseCoverData catches and turns into null.
        while (true) {
            // Read block header: 1 byte last-flag and type, 3 bytes size
            val blockHeaderValue = raf.readInt()
            // The top bit of the first header byte is the last-block flag, the low 7 bits are the
            // type, and the next 3 bytes are the size. For example 0x86000010 gives last = true,
            // type 6, size 16.
            val isLastBlock = (blockHeaderValue and 0x80000000.toInt()) != 0
            val blockType = (blockHeaderValue ushr 24) and 0x7F
            val blockSize = blockHeaderValue and 0xFFFFFF

            // A found cover returns at once. When a picture or comment block yields nothing, the
            // flag check below still decides whether to keep reading.
            when (blockType) {
                PICTURE_BLOCK_TYPE -> {
                    val coverData = parsePictureBlock(raf, blockSize)
                    // 立即返回，不再检查 isLastBlock
                    if (coverData != null) {
                        return coverData
                    }
                }
                VORBIS_COMMENT_BLOCK_TYPE -> {
                    val coverBytes = parseVorbisCommentBlock(raf, blockSize)
                    // 立即返回，不再检查 isLastBlock
                    if (coverBytes != null) {
                        return coverBytes
                    }
                }
                else -> {
                    // Skip other block types
                    raf.skipBytes(blockSize)
                }
            }

            if (isLastBlock) {
                break
            }
        }
        return null
    }

    /**
     * Parse PICTURE block (block type 6)
     */
    @Suppress("TooGenericExceptionCaught", "MagicNumber")
    private fun parsePictureBlock(raf: RandomAccessFile, blockSize: Int): CoverData? {
        // endPos marks the end of this block. The lengths read below are checked against the bytes
        // left before it.
        val endPos = raf.filePointer + blockSize
        return try {
            // Skip picture type (4 bytes)
            raf.skipBytes(4)

            // Read MIME type length
            val mimeLength = raf.readInt()
            // A negative or too-large length is rejected before any array is allocated from it.
            if (mimeLength < 0 || mimeLength > endPos - raf.filePointer) {
                Log.w(TAG, "Invalid MIME length in PICTURE block: $mimeLength")
                return null
            }

            // Read MIME type
            val mimeBytes = ByteArray(mimeLength)
            raf.read(mimeBytes)
            val mimeType = String(mimeBytes)

            // Read description length and skip
            val descLength = raf.readInt()
            raf.skipBytes(descLength)

            // Skip width, height, color depth, color count (4 bytes each)
            raf.skipBytes(16)

            // Read picture data length
            val pictureLength = raf.readInt()
            if (pictureLength < 0 || pictureLength > endPos - raf.filePointer) {
                Log.w(TAG, "Invalid picture length in PICTURE block: $pictureLength")
                return null
            }

            // Read picture data
            val pictureData = ByteArray(pictureLength)
            raf.read(pictureData)

            // The MIME type is matched by substring, so "image/jpeg" and "image/jpg" both map to
            // jpeg. Any other MIME falls back to the magic bytes.
            val format = when {
                mimeType.contains("jpeg") || mimeType.contains("jpg") -> FORMAT_JPEG
                mimeType.contains("png") -> FORMAT_PNG
                mimeType.contains("bmp") -> FORMAT_BMP
                mimeType.contains("gif") -> FORMAT_GIF
                else -> detectFormat(pictureData) // Fallback to byte detection
            }

            CoverData(pictureData, format)
        } catch (e: Exception) {
            Log.w(TAG, "Failed to parse PICTURE block: ${e.message}")
            null
        }
    }

    /**
     * Parse VORBIS_COMMENT block (block type 4)
     */
    @Suppress("TooGenericExceptionCaught")
    private fun parseVorbisCommentBlock(raf: RandomAccessFile, blockSize: Int): CoverData? {
        // The finally block always seeks to endPos, so the next block header is read from the
        // block boundary whether this returns a cover, returns null or throws.
        val startPos = raf.filePointer
        val endPos = startPos + blockSize
        try {
            // Skip vendor string
            val vendorLength = Integer.reverseBytes(raf.readInt())
            raf.skipBytes(vendorLength)

            // Read number of comments
            val commentCount = Integer.reverseBytes(raf.readInt())

            for (i in 0 until commentCount) {
                val commentLength = Integer.reverseBytes(raf.readInt())
                // Comments with a non-positive length, or one longer than the bytes left in the
                // block, are not read.
                if (commentLength <= 0 || commentLength > endPos - raf.filePointer) continue

                val commentBytes = ByteArray(commentLength)
                raf.read(commentBytes)
                val comment = String(commentBytes)

                // Look for METADATA_BLOCK_PICTURE or COVERART fields
                if (comment.startsWith("METADATA_BLOCK_PICTURE=")) {
                    val base64Data = comment.substring("METADATA_BLOCK_PICTURE=".length)
                    // Invalid Base64 throws IllegalArgumentException. The catch below turns it
                    // into null.
                    val coverBytes = Base64.decode(base64Data, Base64.DEFAULT)
                    parsePictureBytes(coverBytes)?.let { return it }
                } else if (comment.startsWith("COVERART=")) {
                    val base64Data = comment.substring("COVERART=".length)
                    val coverBytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val format = detectFormat(coverBytes)
                    return CoverData(coverBytes, format)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to parse VORBIS_COMMENT block: ${e.message}")
        } finally {
            raf.seek(endPos)
        }

        return null
    }

    /**
     * Parse a PICTURE block structure held in memory
     */
    private fun parsePictureBytes(block: ByteArray): CoverData? {
        val buf = ByteBuffer.wrap(block)
        buf.position(4)
        val mimeLength = buf.int
        if (mimeLength < 0 || mimeLength > buf.remaining()) return null
        buf.position(buf.position() + mimeLength)
        val descLength = buf.int
        if (descLength < 0 || descLength > buf.remaining()) return null
        buf.position(buf.position() + descLength + 16)
        val pictureLength = buf.int
        if (pictureLength < 0 || pictureLength > buf.remaining()) return null
        val pictureData = ByteArray(pictureLength)
        buf.get(pictureData)
        return CoverData(pictureData, detectFormat(pictureData))
    }

    /**
     * Save image data to file
     */
    @Suppress("TooGenericExceptionCaught", "SwallowedException")
    private fun saveImageData(bytes: ByteArray, savePath: String): Boolean {
        var fos: FileOutputStream? = null
        return try {
            val file = File(savePath)

            // 如果文件已存在，先删除
            if (file.exists()) {
                // A failed delete is only logged. FileOutputStream still truncates the file when
                // it opens it.
                if (!file.delete()) {
                    Log.w(TAG, "Failed to overwrite existing file: $savePath")
                }
            }

            fos = FileOutputStream(file)
            fos.write(bytes)
            fos.flush()
            true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to save image to $savePath: ${e.message}")
            false
        } finally {
            try {
                // Close runs in finally so the stream is freed even when write throws. Errors
                // while closing are only logged.
                fos?.close()
            } catch (e: Exception) {
                Log.e(TAG, "Error closing FileOutputStream: ${e.message}")
            }
        }
    }

    /**
     * Clean old files with the same base name but different extensions
     */
    @Suppress("TooGenericExceptionCaught", "SwallowedException", "SpreadOperator")
    private fun cleanOldFiles(savePath: String) {
        try {
            // 只清理与当前音频文件直接相关的封面文件
            val possibleExtensions = listOf(".jpg", ".jpeg", ".png", ".bmp", ".gif", ".dat")

            for (ext in possibleExtensions) {
                val oldFilePath = savePath + ext
                val oldFile = File(oldFilePath)
                if (oldFile.exists()) {
                    if (oldFile.delete()) {
                        Log.d(TAG, "Deleted old file: ${oldFile.absolutePath}")
                    } else {
                        Log.w(TAG, "Failed to delete old file: ${oldFile.absolutePath}")
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException when deleting old files: ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "Error deleting old files: ${e.message}")
        }
    }

    /**
     * 确保目录存在，如果不存在则创建
     */
    private fun ensureDirectory(directory: File?): Boolean {
        return if (directory != null && !directory.exists()) {
            directory.mkdirs()
        } else {
            true
        }
    }

    /**
     * Returns the saved file path, or null when no cover is found or parsing fails.
     */
    override fun extractCover(sourcePath: String, savePath: String): String? {
        return parseAndSaveCover(sourcePath, savePath)
    }
}
