package com.alibaba.wow.album

import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

/**
 * Video helpers of the album: duration, frame rate and a thumbnail read from a local file.
 */
object VideoUtil {

    /** Duration in milliseconds, 0 when the file holds none. */
    @JvmStatic
    fun getVideoDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } finally {
            retriever.release()
        }
    }

    /** Frame rate of the first video track, 0 when it has none. */
    @JvmStatic
    fun getVideoFrameRate(path: String): Int {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE)
                }
            }
            return 0
        } finally {
            extractor.release()
        }
    }

    /** The first frame of the video, or null when none can be read. */
    @JvmStatic
    fun getVideoThumbnailFromPath(path: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
    }

    /** Writes the bitmap as JPEG to [path]; returns the path, or null when writing fails. */
    @JvmStatic
    fun saveBitmapToStorage(bitmap: Bitmap, path: String): String? {
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
