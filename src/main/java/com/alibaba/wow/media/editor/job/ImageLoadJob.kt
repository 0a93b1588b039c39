/*
 * Decodes the image at imageUri, downsampled against the screen's pixel size, reads its EXIF
 * rotation and flips, and hands one Result to the listener on the main thread. The constructor
 * fixes the requested width and height. start launches the decode on Dispatchers.Default and
 * stores that coroutine in job. cancel stops it, and onPostExecute drops the callback once the
 * coroutine is no longer active. A failure produces a Result that carries the exception and no
 * bitmap.
 */
package com.alibaba.wow.media.editor.job

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.media.editor.ui.crop.callback.OnLoadCompleteListener
import com.alibaba.wow.media.editor.utils.BitmapUtils
import com.alibaba.wow.media.editor.utils.WowLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageLoadJob(private val context: Context, private val listener: OnLoadCompleteListener<Result>, private val imageUri: Uri) : CoroutineScope {
    /**
     * Before start this is a bare Job; start replaces it with the launched coroutine, so cancel
     * targets the running load.
     */
    private var job: Job = Job()

    /**
     * Both bounds are read once from the display metrics at construction, so a later rotation or
     * resize is not reflected.
     */
    private val width: Int
    private val height: Int

    /**
     * On failure bitmap is null, loadSampleSize and degreesRotated are 0, both flips are false,
     * and error holds the exception.
     */
    data class Result(
        val uri: Uri,
        val bitmap: Bitmap?,
        val loadSampleSize: Int,
        val degreesRotated: Int,
        val flipHorizontally: Boolean,
        val flipVertically: Boolean,
        val error: Exception?
    )

    init {
        val density = context.resources.displayMetrics.density
        // Only logged; the requested size is the full screen size
        val densityAdjustment = if (density > 1) 1.0 / density else 1.0
        width = DisplayMetrics.getwidthPixels(context.resources.displayMetrics)
        height = DisplayMetrics.getheightPixels(context.resources.displayMetrics)

        WowLog.d(TAG, "ImageLoadJob: width:$width,height:$height densityAdjustment:$densityAdjustment density:${context.resources.displayMetrics.density} widthPixels:${DisplayMetrics.getwidthPixels(context.resources.displayMetrics)} heightPixels:${DisplayMetrics.getheightPixels(context.resources.displayMetrics)} thread:${Thread.currentThread().name}")

    }

    private suspend fun onPostExecute(result: Result) {
        // Delivery always hops to Main, and the isActive check skips the listener if the load was
        // cancelled before the switch.
        withContext(Dispatchers.Main) {
            if (isActive) {
                listener.onLoadComplete(result)
            }
        }
    }

    fun cancel() {
        job.cancel()
    }

    /**
     * This getter reads job on every access, so contexts built after start use the launched
     * coroutine.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun start() {

        // The Default dispatcher overrides the scope's Main, so decoding and EXIF reading stay off
        // the main thread.
        job = launch(Dispatchers.Default ) {
                try {
                    if (!isActive) {
                        return@launch
                    }

                    val bitmapSampled = BitmapUtils.decodeSampledBitmap(context, imageUri, width, height)
                    WowLog.d(TAG, "decodeSampledBitmap: bitmapSampled:$bitmapSampled reqWidth:${width} reqHeight:${height} " + " bitmapWidth: ${bitmapSampled.bitmap?.width}" + " bitmapHeight: ${bitmapSampled.bitmap?.height} thread:${Thread.currentThread().name}")

                    // This second check lets a cancel that arrived during the decode skip the EXIF
                    // step and the callback.
                    if (!isActive) {
                        return@launch
                    }

                    // The sampled bitmap is passed through, so degrees and flips describe that
                    // bitmap; sampleSize still comes from the decode step.
                    val bitmapExif = BitmapUtils.readExifRotation(bitmapSampled.bitmap, context, imageUri)
                    val bitmapLoaded = Result(imageUri, bitmapExif.bitmap, bitmapSampled.sampleSize, bitmapExif.degrees, bitmapExif.flipHorizontally, bitmapExif.flipVertically, null)
                    onPostExecute(bitmapLoaded)
                } catch (e: java.lang.Exception) {
                    WowLog.e(TAG, "decodeSampledBitmap: e:$e")
                    onPostExecute(Result(imageUri, null, 0, 0, false, false, e))
                }

        }
    }

    private companion object {
        const val TAG = "ImageLoadJob"
    }
}
