package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import android.media.MediaMetadataRetriever
import android.util.Log
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.Charset

/**
 * Utility class to parse embedded cover art from audio files using MediaMetadataRetriever,
 * with a manual ID3 parsing fallback.
 */
object ID3CoverParser {

    private const val TAG = "ID3CoverParser"
    private const val ID3_TAG_ID = "ID3"

    // Supported image format constants
    const val FORMAT_JPEG = "jpeg"
    const val FORMAT_PNG = "png"
    const val FORMAT_BMP = "bmp"
    const val FORMAT_GIF = "gif"
    const val FORMAT_UNKNOWN = "unknown"

    // Size of the ID3 tag header and of a frame header in bytes
    private const val HEADER_SIZE = 10

    private const val APIC_FRAME_ID = "APIC"
    private const val PIC_FRAME_ID = "PIC"

    private const val LOGGER_CLASS_NAME = "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3CoverParser"


    /**
     * Delete old cover files at the given path with any known image extension
     */
    private fun cleanOldFiles(path: String) {
        try {
            // ".dat" is included so that covers saved without a recognised format are cleaned up
            // too.
            val exts = listOf(".jpg", ".jpeg", ".png", ".bmp", ".gif", ".dat")

            for (ext in exts) {
                val file = File(path + ext)
                if (file.exists()) {
                    if (file.delete()) {
                        Log.d(TAG, "Deleted old file: ${file.absolutePath}")
                    } else {
                        Log.w(TAG, "Failed to delete old file: ${file.absolutePath}")
                    }
                }
            }

        } catch (e: SecurityException) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "cleanOldFiles")
            Log.e(TAG, "SecurityException when deleting old files: ${e.message}")
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "cleanOldFiles")
            Log.e(TAG, "Error deleting old files: ${e.message}")
        }
    }

    /**
     * Detect image format from byte array
     */
    private fun detectImageFormat(bytes: ByteArray): String =
        when {
            isJpeg(bytes) -> FORMAT_JPEG
            isPng(bytes) -> FORMAT_PNG
            isBmp(bytes) -> FORMAT_BMP
            isGif(bytes) -> FORMAT_GIF
            else -> FORMAT_UNKNOWN
        }

    /**
     * Get file extension for cover data
     */
    private fun getFileExtension(data: CoverData): String =
        when (data.format) {
            FORMAT_JPEG -> ".jpg"
            FORMAT_PNG -> ".png"
            FORMAT_BMP -> ".bmp"
            FORMAT_GIF -> ".gif"
            else -> when {
                isJpeg(data.data) -> ".jpg"
                isPng(data.data) -> ".png"
                isBmp(data.data) -> ".bmp"
                isGif(data.data) -> ".gif"
                else -> ".dat"
            }
        }

    /**
     * Ensure directory exists, create if it doesn't
     */
    private fun ensureDirectoryExists(directory: File?): Boolean = directory?.let {
        // mkdirs returns false when creation fails. A null parent, as with a bare file name,
        // counts as success.
        if (!it.exists()) {
            it.mkdirs()
        } else {
            true
        }
    } ?: true

    /**
     * Find null terminator in byte array starting from given position
     */
    private fun findNullTerminator(bytes: ByteArray, startPos: Int): Int {
        var pos = startPos
        // This returns the first zero byte. It returns -1 when there is none, and callers treat
        // that as a malformed frame.
        while (pos < bytes.size) {
            if (bytes[pos] == 0.toByte()) {
                // For UTF-16, check if we have double null (0x00 0x00)
                if (pos + 1 < bytes.size && bytes[pos + 1] == 0.toByte()) {
                    return pos
                }
                // For single-byte encodings, single null is enough
                return pos
            }
            pos++
        }
        return -1
    }

    /**
     * Find the two-byte null terminator of UTF-16 text, checking only even offsets from startPos
     */
    private fun findUtf16Terminator(bytes: ByteArray, startPos: Int): Int {
        var pos = startPos
        while (pos + 1 < bytes.size) {
            if (bytes[pos] == 0.toByte() && bytes[pos + 1] == 0.toByte()) {
                return pos
            }
            pos += 2
        }
        return -1
    }

    /**
     * Get human readable picture type name
     */
    private fun getPictureTypeName(type: Int): String =
        when (type) {
            0 -> "Other"
            1 -> "32x32 pixels 'file icon' (PNG only)"
            2 -> "Other file icon"
            3 -> "Cover (front)"
            4 -> "Cover (back)"
            5 -> "Leaflet page"
            6 -> "Media (e.g. label side of CD)"
            7 -> "Lead artist/lead performer/soloist"
            8 -> "Artist/performer"
            9 -> "Conductor"
            10 -> "Band/Orchestra"
            11 -> "Composer"
            12 -> "Lyricist/text writer"
            13 -> "Recording Location"
            14 -> "During recording"
            15 -> "During performance"
            16 -> "Movie/video screen capture"
            17 -> "A bright coloured fish"
            18 -> "Illustration"
            19 -> "Band/artist logotype"
            20 -> "Publisher/Studio logotype"
            else -> "Unknown"
        }

    /**
     * Check if the file has ID3 header
     */
    private fun hasId3Header(file: RandomAccessFile): Boolean {
        // Always read from the start, wherever the pointer was. A file shorter than 3 bytes leaves
        // zeros in the buffer, so the comparison fails.
        file.seek(0)
        val header = ByteArray(3)
        file.read(header)
        return String(header) == ID3_TAG_ID
    }

    /**
     * Check if byte array is BMP format
     */
    private fun isBmp(bytes: ByteArray): Boolean = bytes.size > 2 &&
        bytes[0].toInt() == 0x42 && bytes[1].toInt() == 0x4D

    /**
     * Check if byte array is GIF format
     */
    private fun isGif(bytes: ByteArray): Boolean {
        // GIF87a 或 GIF89a
        return bytes.size > 4 &&
            bytes[0].toInt() == 0x47 && bytes[1].toInt() == 0x49 &&
            bytes[2].toInt() == 0x46 && bytes[3].toInt() == 0x38
    }

    /**
     * Check if byte array is JPEG format
     */
    private fun isJpeg(bytes: ByteArray): Boolean = bytes.size > 2 &&
        bytes[0].toInt() == 0xFF.toByte().toInt() &&
        bytes[1].toInt() == 0xD8.toByte().toInt()

    /**
     * Check if byte array is PNG format
     */
    private fun isPng(bytes: ByteArray): Boolean = bytes.size > 8 &&
        bytes[0].toInt() == 0x89.toByte().toInt() &&
        bytes[1].toInt() == 0x50 &&
        bytes[2].toInt() == 0x4E &&
        bytes[3].toInt() == 0x47 &&
        bytes[4].toInt() == 0x0D &&
        bytes[5].toInt() == 0x0A &&
        bytes[6].toInt() == 0x1A &&
        bytes[7].toInt() == 0x0A

    /**
     * Parse APIC frame directly from RandomAccessFile
     * @param file Opened RandomAccessFile (positioned right after frame header)
     * @param frameHeader The 10-byte frame header already read
     * @param frameId The frame ID ("APIC" or "PIC")
     * @return CoverData object containing image data and format info, or null if parsing fails
     */
    private fun parseApicFrame(
        file: RandomAccessFile,
        frameHeader: ByteArray,
        frameId: String,
    ): CoverData? {
        return try {
            // A size with the top bit set comes out negative. It is rejected here, along with any
            // size larger than the bytes left after the pointer, before the buffer is allocated.
            val frameSize = readFrameSizeForTag(file, frameHeader)

            // The frame must fit within the remaining bytes of the file
            if (frameSize < 0 || frameSize > file.length() - file.filePointer) {
                Log.w(TAG, "Invalid $frameId frame size: $frameSize")
                return null
            }

            // Read the frame data
            val frameData = ByteArray(frameSize)
            // If the file is shorter than the frame, readFully throws. The catch below then turns
            // that into null.
            file.readFully(frameData)

            // Parse the frame content based on frame type
            if (frameId == APIC_FRAME_ID) {
                // APIC has a null-terminated MIME type and PIC has a fixed 3-char format, so each
                // needs its own parser.
                parseApicData(frameData)
            } else {
                parsePicFrame(frameData)
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "parseApicFrame")
            Log.w(TAG, "Failed to parse APIC frame: ${e.message}")
            null
        }
    }

    /**
     * Parse APIC frame data
     */
    private fun parseApicData(data: ByteArray): CoverData? {
        // format: Text encoding (1 byte)
        val encoding = data[0]
        // Only encoding 1 decodes as UTF-16. Every other value is read as ISO-8859-1.
        val charset: Charset = when (encoding.toInt()) {
            0 -> Charsets.ISO_8859_1
            1 -> Charsets.UTF_16
            else -> Charsets.ISO_8859_1
        }

        // 2. MIME type (null-terminated)
        var pos = 1
        val mimeTypeEnd = findNullTerminator(data, pos)
        if (mimeTypeEnd == -1) return null

        val imageFormat = String(data, pos, mimeTypeEnd - pos, charset)

        // 3. Picture type (1 byte)
        pos = mimeTypeEnd + 1
        // The byte is signed, so types above 127 log as negative and map to "Unknown".
        val pictureType = data[pos++]
        Log.d(TAG, "Picture type: $pictureType (${getPictureTypeName(pictureType.toInt())})")

        // 4. Description (text with specified encoding, null-terminated)
        val descEnd = if (encoding.toInt() == 1) findUtf16Terminator(data, pos) else findNullTerminator(data, pos)
        if (descEnd == -1) return null

        val description = String(data, pos, descEnd - pos, charset)
        Log.d(TAG, "Image description: $description")

        // 5. Picture data
        val imageDataStart = descEnd + if (encoding.toInt() == 1) 2 else 1
        // When nothing follows the description, this is an empty array. Its format is then unknown
        // and it is saved as ".dat".
        val imageData = ByteArray(data.size - imageDataStart)
        System.arraycopy(data, imageDataStart, imageData, 0, imageData.size)

        // Detect image format from binary data
        val detectedFormat = detectImageFormat(imageData)

        return CoverData(imageData, detectedFormat)
    }

    /**
     * Parse cover data from audio file
     * @param audioPath Path to the audio file
     * @return CoverData object containing image data and format info, or null if not found
     */
    private fun parseCoverData(audioPath: String): CoverData? {
        return try {
            // First try MediaMetadataRetriever
            val retrieverCover = parseCoverWithMediaMetadataRetriever(audioPath)
            if (retrieverCover != null) {
                return retrieverCover
            }

            // Fallback to manual parsing
            parseID3CoverManually(audioPath)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "parseCoverData")
            Log.e(TAG, "Error parsing ID3 cover: ${e.message}")
            null
        }
    }

    /**
     * Parse cover using MediaMetadataRetriever
     */
    private fun parseCoverWithMediaMetadataRetriever(audioPath: String): CoverData? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(audioPath)
            val picture = retriever.embeddedPicture
            if (picture != null) {
                val format = detectImageFormat(picture)
                CoverData(picture, format)
            } else {
                null
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "parseCoverWithMediaMetadataRetriever")
            Log.w(TAG, "MediaMetadataRetriever failed: ${e.message}")
            null
        } finally {
            // Release in finally, so the retriever's native resources are freed on both success
            // and failure.
            retriever.release()
        }
    }

    /**
     * Read frame size (big-endian) from frame header starting at offset 4
     */
    private fun readFrameSize(frameHeader: ByteArray): Int = ((frameHeader[4].toInt() and 0xFF) shl 24) or
        ((frameHeader[5].toInt() and 0xFF) shl 16) or
        ((frameHeader[6].toInt() and 0xFF) shl 8) or
        (frameHeader[7].toInt() and 0xFF)

    /**
     * Read the tag major version at offset 3, keeping the file pointer where it was
     */
    private fun readTagMajorVersion(file: RandomAccessFile): Int {
        val pointer = file.filePointer
        file.seek(3)
        val version = file.read()
        file.seek(pointer)
        return version
    }

    /**
     * Read frame size, decoded as synchsafe for ID3v2.4 and as big-endian otherwise
     */
    private fun readFrameSizeForTag(file: RandomAccessFile, frameHeader: ByteArray): Int =
        if (readTagMajorVersion(file) == 4) {
            ((frameHeader[4].toInt() and 0x7F) shl 21) or
                ((frameHeader[5].toInt() and 0x7F) shl 14) or
                ((frameHeader[6].toInt() and 0x7F) shl 7) or
                (frameHeader[7].toInt() and 0x7F)
        } else {
            readFrameSize(frameHeader)
        }

    /**
     * Parse ID3 tag and extract cover art manually using RandomAccessFile
     */
    private fun parseID3CoverManually(audioPath: String): CoverData? {
        // `use` still closes the file when a `return` inside the lambda exits the function early.
        return RandomAccessFile(audioPath, "r").use { file ->
            // Check ID3 header
            if (!hasId3Header(file)) {
                return null
            }

            // Read tag size
            val tagSize = readId3TagSize(file)
            file.seek(HEADER_SIZE.toLong())

            // Seek through frames to find cover art
            while (file.filePointer < HEADER_SIZE + tagSize) {
                // Zero padding after the last frame reads as an all-zero ID with size 0. The loop
                // then advances 10 bytes at a time until it reaches the tag end.
                val frameHeader = ByteArray(10)
                val read = file.read(frameHeader)
                if (read != 10) {
                    break
                }

                // ISO-8859-1 maps each byte to exactly one char, so the four ID bytes give four
                // chars.
                val frameId = String(frameHeader, 0, 4, Charsets.ISO_8859_1)
                if (frameId == APIC_FRAME_ID || frameId == PIC_FRAME_ID) {
                    // The first APIC or PIC frame decides the result, even when it fails to parse.
                    // Frames after it are never examined.
                    return parseApicFrame(file, frameHeader, frameId)
                }

                // Skip to next frame
                val frameSize = readFrameSizeForTag(file, frameHeader)
                // The header is already consumed, so skipping frameSize bytes lands on the next
                // frame header.
                file.skipBytes(frameSize)
            }

            null
        }
    }

    /**
     * Read ID3 tag size (synchsafe integer) from offset 6
     */
    private fun readId3TagSize(file: RandomAccessFile): Int {
        file.seek(6)
        val sizeBytes = ByteArray(4)
        file.read(sizeBytes)

        // Synchsafe: each byte carries only its low 7 bits, so the size tops out at 2^28 - 1. For
        // example, bytes 00 00 02 01 encode 2*128 + 1 = 257.
        return ((sizeBytes[0].toInt() and 0x7F) shl 21) or
            ((sizeBytes[1].toInt() and 0x7F) shl 14) or
            ((sizeBytes[2].toInt() and 0x7F) shl 7) or
            (sizeBytes[3].toInt() and 0x7F) + HEADER_SIZE
    }

    /**
     * Parse PIC frame data (ID3v2.2)
     */
    private fun parsePicFrame(data: ByteArray): CoverData? {
        // Skip encoding byte
        var pos = 1

        // PIC frame format in ID3v2.2:
        // 1. Image format (3 bytes: JPG or PNG)
        val imageFormat = String(data, pos, 3, Charsets.ISO_8859_1)
        // In PIC the image format is a fixed 3 chars, not a null-terminated string.
        pos += 3

        // 2. Picture type (1 byte)
        val pictureType = data[pos++]
        Log.d(TAG, "Picture type: $pictureType (${getPictureTypeName(pictureType.toInt())})")

        // 3. Description (null-terminated)
        val descEnd = findNullTerminator(data, pos)
        if (descEnd == -1) return null

        val description = String(data, pos, descEnd - pos, Charsets.ISO_8859_1)
        Log.d(TAG, "Image description: $description")
        pos = descEnd + 1

        // 4. Image data (remaining bytes)
        val imageData = ByteArray(data.size - pos)
        System.arraycopy(data, pos, imageData, 0, imageData.size)

        // Detect image format from binary data
        val detectedFormat = detectImageFormat(imageData)

        return CoverData(imageData, detectedFormat)
    }


    /**
     * Save image data to file
     */
    private fun saveImageData(imageData: ByteArray, outputPath: String): Boolean {
        var fos: FileOutputStream? = null
        return try {
            val file = File(outputPath)
            // If the delete fails, FileOutputStream still truncates the existing file before
            // writing.
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "Failed to overwrite existing file: $outputPath")
            }
            fos = FileOutputStream(file)
            fos.write(imageData)
            fos.flush()

            // The result depends only on the write. A failure when closing is logged but does not
            // change it.
            true
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "saveImageData")
            Log.e(TAG, "Failed to save image to $outputPath: ${e.message}")
            false
        } finally {
            try {
                fos?.close()
            } catch (e: Exception) {
                MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "saveImageData")
                Log.e(TAG, "Error closing FileOutputStream: ${e.message}")
            }
        }
    }

    /**
     * Parse cover and save to file
     * @param audioPath Path to the audio file
     * @param outputPathWithoutExt Output path without extension
     * @return Full path of the cover file, or null if no cover was found or an error occurred
     */
    fun parseAndSaveCover(audioPath: String, outputPathWithoutExt: String): String? {
        return try {
            val coverData = parseCoverData(audioPath)
            if (coverData != null) {
                // A format of "unknown" falls back to sniffing the bytes again, and then to
                // ".dat".
                val extension = getFileExtension(coverData)
                val outputPath = outputPathWithoutExt + extension

                // Ensure directory exists
                if (!ensureDirectoryExists(File(outputPath).parentFile)) {
                    Log.e(TAG, "Failed to create directory for $outputPath")
                    return null
                }

                // Clean old files before saving new one
                cleanOldFiles(outputPathWithoutExt)

                if (saveImageData(coverData.data, outputPath)) outputPath else null
            } else {
                null
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, LOGGER_CLASS_NAME, "parseAndSaveCover")
            Log.e(TAG, "parseAndSaveCover error: ${e.message}", e)
            null
        }
    }

    /**
     * Holder class for cover data
     */
    data class CoverData(
        val data: ByteArray,
        val format: String?,
    ) {
        /**
         * The generated equals would compare the ByteArray by reference. This compares contents
         * instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CoverData

            if (!data.contentEquals(other.data)) return false
            if (format != other.format) return false

            return true
        }

        override fun hashCode(): Int {
            // contentHashCode keeps hashCode consistent with the contentEquals used in equals.
            var result = data.contentHashCode()
            result = 31 * result + (format?.hashCode() ?: 0)
            return result
        }
    }
}
