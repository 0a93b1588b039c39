/*
 * Downloads an image from a URL or local path through Glide on a background coroutine, then
 * re-encodes it as PNG or JPEG bytes under a size cap. The public entry points launch in one
 * shared IO scope and call loadImage. loadImage checks the file, picks a format from its mime type
 * and hands the bitmap to compressBitmap. Results arrive as LoadResult, either passed to a lambda
 * or mapped onto BitmapCallback. All callbacks run on an IO thread, not the main thread.
 */
package com.alibaba.wow.share.wechat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.wow.baseutil.utils.LogUtils
import com.bumptech.glide.Glide
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object GlideBitmapLoader {
    private const val TAG = "GlideBitmapLoader"
    private const val SIZE_LIMIT_SMALL = 64 * 1024 // 64KB
    private const val SIZE_LIMIT_LARGE = 128 * 1024 // 128KB
    /**
     * Width and height in pixels passed to Glide's submit for each download.
     */
    private const val TARGET_SIZE = 800

    /**
     * SupervisorJob keeps one failed load from cancelling other loads or the scope itself.
     */
    private val ioScope =
        CoroutineScope(
            SupervisorJob() + Dispatchers.IO
        )

    /**
     * Returns null when even quality 20 exceeds maxSizeBytes; quality steps 100, 95, ... 20, so at
     * most 17 encodings run.
     */
    private fun compressBitmap(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        maxSizeBytes: Int = SIZE_LIMIT_LARGE
    ): ByteArray? {
        var quality = 100
        val baos = ByteArrayOutputStream()
        baos.use {
            bitmap.compress(format, quality, baos)
            // Lower the quality step by step until the data fits or the quality floor is reached
            while (baos.size() > maxSizeBytes && quality > 20) {
                // Clears the previous attempt so size() measures only the next encoding instead of
                // the sum.
                baos.reset()
                quality -= 5
                bitmap.compress(format, quality, baos)
            }
            if (baos.size() > maxSizeBytes) {
                LogUtils.d(
                    TAG,
                    "Failed to compress image under ${maxSizeBytes / 1024}KB. Final size: ${baos.size() / 1024}KB at quality $quality."
                )
                return null
            }
            return baos.toByteArray()
        }
    }

    /**
     * Missing paths and directories give 0, which loadImage treats as a failed download.
     */
    private fun getFileSize(file: File): Long {
        return if (file.exists() && file.isFile) file.length() else 0
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixels are allocated; outMimeType stays null
     * if the file cannot be decoded.
     */
    private fun readMimeType(filePath: String): String? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return options.outMimeType
    }

    private fun loadImage(
        context: Context, imageUrl: String?, imagePath: String?, sizeLimit: Int = SIZE_LIMIT_LARGE
    ): LoadResult {
        if (imageUrl.isNullOrBlank() && imagePath.isNullOrBlank()) {
            return LoadResult.Error("Image URL cannot be null or empty.")
        }

        return try {
            // A non-blank URL takes precedence over imagePath; whichever is chosen becomes Glide's
            // load model.
            var path =
                if (!imageUrl.isNullOrBlank()) imageUrl
                else if (!imagePath.isNullOrBlank()) imagePath else ""

            // get() blocks until Glide finishes, which is why every caller runs inside ioScope;
            // download failures surface as exceptions caught below.
            val downloadedFile = Glide.with(context).downloadOnly().load(path).submit(TARGET_SIZE, TARGET_SIZE).get()
            if (downloadedFile == null || getFileSize(downloadedFile) == 0L) {
                return LoadResult.Error("Image file size is 0 or not exists.")
            }

            LogUtils.d(
                TAG,
                "Image file size is greater than ${sizeLimit / 1024}KB. Final size: ${downloadedFile.length() / 1024}KB."
            )

            // Decode the downloaded image file
            val bitmap = BitmapFactory.decodeFile(downloadedFile.absolutePath)
                ?: return LoadResult.Error("Failed to decode image file.")

            var mimeType = readMimeType(downloadedFile.absolutePath)
            // Only an exact "image/png" stays PNG; null or any other type, such as "image/webp",
            // is re-encoded as JPEG.
            var format = if (
                mimeType?.isNotEmpty() == true && mimeType.equals("image/png")
            ) Bitmap.CompressFormat.PNG
            else Bitmap.CompressFormat.JPEG

            // Ensure that the final bitmap size does not exceed sizeLimit
            val finalData = compressBitmap(bitmap, format, sizeLimit)
                ?: return LoadResult.Error("Failed to compress image under ${sizeLimit / 1024}KB.")

            // Success carries the compressed bytes rather than the Bitmap, plus the downloaded
            // file.
            LoadResult.Success(bitmap = finalData, imageFile = downloadedFile)
        } catch (e: Exception) {
            LoadResult.Error("Failed to process bitmap: ${e.message}", e)
        }
    }

    fun cancel() {
        if (ioScope.isActive) {
            ioScope.cancel(null)
        }
    }

    /**
     * Uses the default 128KB cap and hands the raw LoadResult to onResult on the IO thread.
     */
    fun executeLoad(
        context: Context,
        imageUrl: String?,
        imagePath: String?,
        onResult: (LoadResult) -> Unit
    ) {
        ioScope.launch {
            val result = loadImage(context, imageUrl, imagePath)
            onResult(result)
        }
    }

    fun shareWXMiniProgram(
        context: Context,
        imageUrl: String?,
        imagePath: String?,
        callback: BitmapCallback
    ) {
        ioScope.launch {
            // Mini-program images get the larger 128KB cap.
            val result = loadImage(context, imageUrl, imagePath, SIZE_LIMIT_LARGE)
            when (result) {
                is LoadResult.Success -> {
                    callback.onSuccess(result.bitmap, result.imageFile)
                }

                is LoadResult.Error -> {
                    // The message and cause are wrapped in java.lang.Error, the type onError
                    // takes.
                    callback.onError(java.lang.Error(result.message, result.exception))
                }
            }
        }
    }

    fun shareWXWebpage(
        context: Context,
        imageUrl: String?,
        imagePath: String?,
        callback: BitmapCallback
    ) {
        ioScope.launch {
            // Web page images get the smaller 64KB cap.
            val result = loadImage(context, imageUrl, imagePath, SIZE_LIMIT_SMALL)
            when (result) {
                is LoadResult.Success -> {
                    callback.onSuccess(result.bitmap, result.imageFile)
                }

                is LoadResult.Error -> {
                    callback.onError(java.lang.Error(result.message, result.exception))
                }
            }
        }
    }

    sealed class LoadResult {
        data class Success(val bitmap: ByteArray, val imageFile: File) : LoadResult()

        /**
         * exception stays null for checks that fail without throwing, such as blank inputs or an
         * empty file.
         */
        data class Error(val message: String, val exception: Throwable? = null) : LoadResult()
    }

    interface BitmapCallback {
        fun onSuccess(bitmap: ByteArray, imageFile: File)
        fun onError(error: Error)
    }
}
