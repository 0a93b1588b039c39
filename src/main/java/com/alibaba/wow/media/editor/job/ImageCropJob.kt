/*
 * Crops an image on a background coroutine, either decoding a region from a source Uri or cutting
 * an in-memory bitmap, then compresses the crop into the output Uri and hands a CropResult to the
 * listener on the main thread. The class is its own CoroutineScope whose context is Main plus
 * coroutineJob. start launches the work and stores that child job, so cancel stops it, removes any
 * written output and drops the listener. Success, an empty crop and a thrown error each end in one
 * onPostExecute call.
 */
package com.alibaba.wow.media.editor.job

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import com.alibaba.wow.media.editor.ui.crop.callback.OnCropCompleteListener
import com.alibaba.wow.media.editor.utils.BitmapUtils
import com.alibaba.wow.media.editor.utils.WowLog
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageCropJob(
    private val context: Context,
    private var cropListener: OnCropCompleteListener<CropResult>?,
    private val bitmap: Bitmap?,
    private val imageUri: Uri?,
    private val cropRect: Rect,
    private val outputUri: Uri,
    private val compressFormat: Bitmap.CompressFormat,
    private val compressQuality: Int
) : CoroutineScope {

    companion object {
        private const val TAG = "ImageCropJob"
    }

    /**
     * Before start this plain Job is the parent for the launch; start then overwrites it with the
     * launched job, so cancel targets the running crop.
     */
    private var coroutineJob: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * On failure bitmap and uri are null, error is set and sampleSize is 1; originUri always
     * echoes imageUri.
     */
    data class CropResult(
        val bitmap: Bitmap? = null,
        val uri: Uri?,
        val error: Throwable? = null,
        val sampleSize: Int,
        val originUri: Uri?
    )

    private fun deleteOutputFile() {
        WowLog.logger.debug(TAG, "deleteOutputFile: outputUri:$outputUri")
        /**
         * Only a Uri with a non-null path is treated as a local file; otherwise the method returns
         * without deleting anything.
         */
        File(outputUri.path ?: return).also {
            if (it.exists()) {
                it.delete()
            }
        }
    }

    private suspend fun onPostExecute(cropResult: CropResult) {
        WowLog.logger.debug(TAG, "onPostExecute: cropResult:$cropResult")
        withContext(Dispatchers.Main) {
            // This isActive reads the withContext coroutine, a child of the crop job, so once
            // cancel runs the listener is skipped.
            if (isActive) {
                cropListener?.onCropComplete(cropResult)
            }
        }
    }

    /**
     * Cancels the crop task, deletes the output file and drops the listener.
     */
    fun cancel() {
        WowLog.logger.warn(TAG, "cancel image crop job")
        coroutineJob.cancel()
        // cancel does not wait for the coroutine to stop, so the delete may run while a write is
        // still in progress.
        deleteOutputFile()
        cropListener = null
    }

    /**
     * start crop
     */
    fun start() {
        coroutineJob = launch(Dispatchers.Default) {
            try {
                if (!isActive) return@launch
                // crop bitmap and compress into uri
                val res = when {
                    imageUri != null -> {
                        BitmapUtils.cropFromUri(context, imageUri, cropRect)
                    }
                    bitmap != null -> {
                        BitmapUtils.cropBitmap(bitmap, cropRect)
                    }
                    else -> {
                        BitmapUtils.BitmapSampled(null, 1)
                    }
                }

                // A null result and a result without a bitmap are both reported as the same error.
                if (res?.bitmap == null) {
                    onPostExecute(
                        CropResult(
                            error = Exception("cropBitmap failed, crop result is empty."),
                            sampleSize = 1,
                            originUri = imageUri,
                            uri = null
                        )
                    )
                    return@launch
                }
                // The write runs on IO; onPostExecute switches back to Main itself before calling
                // the listener.
                withContext(Dispatchers.IO) {
                    val uri = BitmapUtils.writeBitmapToUri(
                        context,
                        res.bitmap,
                        outputUri,
                        compressFormat,
                        compressQuality
                    )
                    onPostExecute(
                        CropResult(
                            bitmap = res.bitmap,
                            uri = uri,
                            sampleSize = res.sampleSize,
                            originUri = imageUri
                        )
                    )
                }
            } catch (error: Throwable) {
                // Any Throwable from decoding, cropping or writing becomes an error result rather
                // than escaping the coroutine.
                WowLog.logger.error(TAG, "cropBitmap failed: $error")
                onPostExecute(
                    CropResult(
                        uri = null,
                        bitmap = null,
                        error = error,
                        sampleSize = 1,
                        originUri = imageUri
                    )
                )
            }

        }
    }
}
