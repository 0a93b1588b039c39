/*
 * Decodes, crops, samples and saves bitmaps from content Uris, and reads Exif orientation for the
 * editor. Every decode picks an inSampleSize from two sources: the size the caller asked for, and
 * the device's largest EGL pbuffer width, which is queried once and cached. When decoding runs out
 * of memory, the sample size doubles and the decode is tried again. Failures are logged and
 * returned as a BitmapSampled with a null bitmap instead of being thrown, except in cropFromUri,
 * which throws once its sampling multiplier goes past 16. Rotation is only reported as degrees and
 * flip flags; no pixels are turned.
 */
package com.alibaba.wow.media.editor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.TextUtils

import androidx.annotation.WorkerThread
import androidx.exifinterface.media.ExifInterface

import java.io.File

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext

import kotlin.math.max

object BitmapUtils {
    private const val TAG = "BitmapUtils"

    /**
     * Mode "wt" opens the output for writing and truncates any earlier content.
     */
    private const val writeMode = "wt"

    /**
     * Fallback and lower bound for the max texture size
     */
    private const val maxTextureSize = 2048

    /**
     * Cached max texture size, 0 until queried
     */
    private var cachedMaxTextureSize = 0

    /**
     * Receives the padding written by each decodeStream call. It is shared by all calls and
     * exposed through getTempRect.
     */
    private val tempRect = Rect()

    /**
     * Sample size needed to keep both sides within the device's max texture size
     */
    private fun computeMaxSampleSize(width: Int, height: Int): Int {
        // A value of 0 means not yet queried. queryMaxTextureSize never returns less than 2048, so
        // the query runs only once.
        if (cachedMaxTextureSize == 0) {
            cachedMaxTextureSize = queryMaxTextureSize()
        }
        // Doubles until both sides fit. For example, a width of 5000 with a limit of 2048 gives
        // 5000 and 2500, both too big, then 1250, so the result is 4.
        var maxSize = 1
        if (cachedMaxTextureSize > 0) {
            while (height / maxSize > cachedMaxTextureSize || width / maxSize > cachedMaxTextureSize) {
                maxSize *= 2
            }
        }
        return maxSize
    }

    /**
     * Returns the largest power of two that keeps both sides at or above the requested size. For
     * example, 4000x3000 with a request of 1000x750 gives 2, then 4 (exactly 1000x750), and stops
     * before 8, so the result is 4.
     */
    private fun calculateInSampleSize(
        width: Int,
        height: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            while (height / 2 / inSampleSize >= reqHeight && width / 2 / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Decodes only the rect area of the image. The sample size is the request-based size
     * multiplied by sampleMulti. Any exception is logged and gives BitmapSampled(null, 1). An
     * OutOfMemoryError raised outside decodeRegion reaches the caller.
     */
    @WorkerThread
    private fun decodeSampledRegion(
        context: Context,
        uri: Uri,
        rect: Rect,
        reqWidth: Int,
        reqHeight: Int,
        sampleMulti: Int
    ): BitmapSampled {
        var bitmapSampled: BitmapSampled? = null
        try {
            val options = BitmapFactory.Options()
            // Calculate size
            options.inSampleSize =
                sampleMulti * calculateInSampleSize(rect.width(), rect.height(), reqWidth, reqHeight)
            // A null stream makes !! throw. The outer catch turns that into the null result.
            context.contentResolver.openInputStream(uri)!!.use { stream ->
                val decoder =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        BitmapRegionDecoder.newInstance(stream)
                    } else {
                        BitmapRegionDecoder.newInstance(stream, false)
                    }
                try {
                    // Each OutOfMemoryError doubles the sample size. Once it passes 512 the loop
                    // ends and the bitmap is left null.
                    do {
                        try {
                            val bitmap = decoder!!.decodeRegion(rect, options)
                            bitmapSampled = BitmapSampled(bitmap, options.inSampleSize)
                            break
                        } catch (e: OutOfMemoryError) {
                            options.inSampleSize *= 2
                        }
                    } while (options.inSampleSize <= 512)
                } finally {
                    // Frees the decoder's native memory whether or not decoding worked.
                    decoder?.recycle()
                }
            }
        } catch (e: Exception) {
            WowLog.error(TAG, "decodeSampledBitmapRegion $uri failed: $e")
        }
        if (bitmapSampled == null) {
            bitmapSampled = BitmapSampled(null, 1)
        }
        return bitmapSampled
    }

    /**
     * Reads every EGL config and keeps the largest EGL_MAX_PBUFFER_WIDTH. The first eglGetConfigs
     * call passes null only to learn the config count, so the array can be sized before the second
     * call. The result is raised to at least 2048, and any exception also gives 2048.
     */
    private fun queryMaxTextureSize(): Int {
        try {
            val egl = EGLContext.getEGL() as EGL10
            val display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            egl.eglInitialize(display, IntArray(2))
            val configCountOut = IntArray(1)
            egl.eglGetConfigs(display, null, 0, configCountOut)
            val configCount = configCountOut[0]
            val configs = arrayOfNulls<EGLConfig>(configCount)
            egl.eglGetConfigs(display, configs, configCount, configCountOut)
            var configIndex = 0
            val value = IntArray(1)
            var maxConfigSize = 0
            while (configIndex < configCountOut[0]) {
                egl.eglGetConfigAttrib(display, configs[configIndex], EGL10.EGL_MAX_PBUFFER_WIDTH, value)
                if (maxConfigSize < value[0]) {
                    maxConfigSize = value[0]
                }
                configIndex++
            }
            egl.eglTerminate(display)
            return max(maxConfigSize, maxTextureSize)
        } catch (ignored: Exception) {
        }
        return maxTextureSize
    }

    fun cropBitmap(bitmap: Bitmap, rect: Rect): BitmapSampled {
        WowLog.debug(TAG, "cropBitmap: rect:$rect , bitmapWidth:${bitmap.width} , bitmapHeight:${bitmap.height}")

        // createBitmap can hand back the source itself when the rect covers the whole bitmap. In
        // that case a copy is made, so the caller always gets a separate bitmap, reported at
        // sample size 1.
        val result =
            Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        return BitmapSampled(
            if (result == bitmap) bitmap.copy(bitmap.config!!, false) else result,
            1
        )
    }

    /**
     * crop from uri directly
     */
    @WorkerThread
    fun cropFromUri(context: Context, imageUri: Uri, cropRect: Rect): BitmapSampled {
        // The region is requested at its own size, so the request-based sample size is 1 and only
        // the multiplier shrinks it. An OutOfMemoryError that escapes decodeSampledRegion is
        // retried with multipliers 2, 4, 8 and 16. At 32 a RuntimeException is thrown instead.
        var multiplier = 1
        while (true) {
            try {
                return decodeSampledRegion(
                    context,
                    imageUri,
                    cropRect,
                    cropRect.width(),
                    cropRect.height(),
                    multiplier
                )
            } catch (e: OutOfMemoryError) {
                multiplier *= 2
                if (multiplier > 16) {
                    throw RuntimeException(
                        "image size is too lage, failed to handle OOM by sampling ("
                                + multiplier
                                + "): "
                                + imageUri
                                + "\r\n"
                                + e.message, e
                    )
                }
            }
        }
    }

    /**
     * decode bitmap based on [reqWidth] and [reqHeight] from [uri]
     */
    @WorkerThread
    fun decodeSampledBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): BitmapSampled {
        // Works in two passes. The first reads only the image bounds; the second decodes with the
        // larger of the request-based and texture-limit sample sizes.
        val resolver = context.contentResolver
        var bitmapSampled: BitmapSampled? = null
        val options = BitmapFactory.Options()
        try {
            resolver.openInputStream(uri).use { stream ->
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(stream, tempRect, options)
                options.inJustDecodeBounds = false
            }
            val outHeight = options.outHeight
            val outWidth = options.outWidth
            // Bounds of -1 mean the stream could not be read as an image. The throw is caught
            // below and gives BitmapSampled(null, 1).
            if (outWidth == -1 || outHeight == -1) throw RuntimeException("Bitmap decode error, maybe not image file")
            options.inSampleSize = max(
                calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight),
                computeMaxSampleSize(options.outWidth, options.outHeight)
            )
            WowLog.debug(
                TAG,
                "decodeSampledBitmap: inSampleSize:${options.inSampleSize} reqWidth:$reqWidth reqHeight:$reqHeight outWidth:${options.outWidth} outHeight:${options.outHeight}"
            )

            // Each attempt opens a new stream because the last one was used up. If decodeStream
            // returns null without throwing, the result is still non-null and the loop ends with a
            // null bitmap.
            do {
                resolver.openInputStream(uri).use { stream ->
                    try {
                        val bitmap = BitmapFactory.decodeStream(stream, tempRect, options)
                        WowLog.debug(TAG, "decodeSampledBitmap with inSampleSize:" + options.inSampleSize)
                        bitmapSampled = BitmapSampled(bitmap, options.inSampleSize)
                    } catch (e: Throwable) {
                        // Decoding failed (e.g. out of memory): retry with a larger sample size
                        WowLog.error(TAG, "decodeSampledBitmap: $e ")
                        options.inSampleSize *= 2
                    }
                }
                // Once doubling goes past 512, the method gives up with sample size 0. This sets
                // it apart from the sample size of 1 used for other failures.
                if (bitmapSampled == null && options.inSampleSize > 512) {
                    return BitmapSampled(null, 0)
                }
            } while (bitmapSampled == null)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            WowLog.error(TAG, "decodeSampledBitmap failed: $throwable")
        }
        if (bitmapSampled == null) {
            bitmapSampled = BitmapSampled(null, 1)
        }
        return bitmapSampled
    }

    /**
     * Returns the shared rect that holds the padding from the most recent decode.
     */
    fun getTempRect(): Rect {
        return tempRect
    }

    /**
     * read Exif orientation
     */
    @WorkerThread
    fun readExifRotation(bitmap: Bitmap?, context: Context, uri: Uri): RotateBitmapResult {
        var result: ExifInterface? = null
        try {
            val stream = context.contentResolver.openInputStream(uri)
            if (null != stream) {
                result = stream.use { ExifInterface(it) }
            }
        } catch (ignored: Throwable) {
        }

        return if (result != null) {
            rotateBitmap(bitmap, result)
        } else {
            RotateBitmapResult(bitmap, 0, flipHorizontally = false, flipVertically = false)
        }
    }

    /**
     * Build the rotation and flip info from the Exif orientation
     */
    fun rotateBitmap(bitmap: Bitmap?, exif: ExifInterface): RotateBitmapResult {
        // A missing orientation tag counts as normal. TRANSPOSE maps to 90 degrees plus a
        // horizontal flip, TRANSVERSE to 90 plus a vertical flip, and the two plain flips to 0
        // degrees with the matching flag.
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val rotateValue = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_TRANSPOSE,
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }
            else -> {
                0
            }
        }
        return RotateBitmapResult(
            bitmap,
            rotateValue,
            orientation == ExifInterface.ORIENTATION_FLIP_HORIZONTAL || orientation == ExifInterface.ORIENTATION_TRANSPOSE,
            orientation == ExifInterface.ORIENTATION_FLIP_VERTICAL || orientation == ExifInterface.ORIENTATION_TRANSVERSE
        )
    }

    /**
     * save [bitmap] to the [uri] specified
     */
    @WorkerThread
    fun writeBitmapToUri(
        context: Context,
        bitmap: Bitmap,
        uri: Uri,
        compressFormat: Bitmap.CompressFormat,
        compressQuality: Int
    ): Uri {
        // The Uri's path is used as a local file path. Any file already there is deleted and
        // created again. The file Uri is returned, which may differ from the Uri passed in.
        val path = uri.path
        if (TextUtils.isEmpty(path)) {
            throw IllegalArgumentException("Can't write bitmap with null or empty Uri")
        }
        val file = File(path!!)
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        WowLog.debug(TAG, "writeBitmapToUri file $file")
        val outUri = Uri.fromFile(file)
        context.contentResolver.openOutputStream(outUri, writeMode)!!.use { os ->
            val isSuccess = bitmap.compress(compressFormat, compressQuality, os)
            WowLog.debug(TAG, "writeBitmapToUri $outUri} isSuccess:$isSuccess")
        }
        return outUri
    }

    /**
     * Result of decoding bitmap.
     */
    class BitmapSampled(val bitmap: Bitmap?, val sampleSize: Int)

    /**
     * Rotation and flip info for a bitmap.
     */
    class RotateBitmapResult(
        val bitmap: Bitmap?,
        val degrees: Int,
        val flipHorizontally: Boolean,
        val flipVertically: Boolean
    )
}
