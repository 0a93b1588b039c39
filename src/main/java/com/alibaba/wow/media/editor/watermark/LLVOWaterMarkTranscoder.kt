/*
 * Burns a bitmap watermark into a video by re-encoding it. A public apply method first makes an
 * image layer from the bitmap, sets its scale and position through its 2D transform, and stores it
 * in a field. It then calls startTranscode, which reads the source, builds a composition holding
 * the video, that watermark layer and the source audio, configures output and starts the
 * transcoder. The outcome arrives later through the listener. Stop, error and init failure each
 * call releaseResources, which frees the native objects and recycles the bitmap. Because the job's
 * objects live in fields, one instance holds one job at a time.
 */
package com.alibaba.wow.media.editor.watermark

import android.graphics.Bitmap
import android.graphics.PointF

import com.alibaba.wow.media.editor.LLVOCollector
import com.alibaba.wow.media.editor.utils.EditUtils
import com.alibaba.wow.media.editor.utils.WowLog
import com.uc.llvo2.api.audio.LVAudioLayer
import com.uc.llvo2.api.audio.LVAudioLayerGroup
import com.uc.llvo2.api.composition.LVComposition
import com.uc.llvo2.api.reader.LVReaderInfo
import com.uc.llvo2.api.rendering.LVImageLayer
import com.uc.llvo2.api.rendering.LVLayerGroup
import com.uc.llvo2.api.rendering.LVVideoLayer
import com.uc.llvo2.api.rendering.base.LVTransform2D
import com.uc.llvo2.api.toolbox.LVMediaToolbox
import com.uc.llvo2.api.transcoder.LVMediaValidationResult
import com.uc.llvo2.api.transcoder.LVTranscoder
import com.uc.llvo2.api.transcoder.LVTranscoderListener

import java.lang.ref.WeakReference

class LLVOWaterMarkTranscoder {
    private var rootLayer: LVLayerGroup? = null
    private var audioRootLayer: LVAudioLayerGroup? = null
    private var composition: LVComposition? = null
    private var videoLayer: LVVideoLayer? = null
    private var watermarkLayer: LVImageLayer? = null
    private var audioLayer: LVAudioLayer? = null
    /**
     * Assigned only in startTranscode, and every call of releaseResources comes after that
     * assignment, so reading it there never hits an uninitialized lateinit.
     */
    private lateinit var bitmapRef: WeakReference<Bitmap>


    // 2400 / 1344 的边长换算为 1920 / 1080
    private fun normalizeEdge(edge: Int): Int {
        return when (edge) {
            2400 -> 1920
            1344 -> 1080
            else -> edge
        }
    }

    /**
     * Needs watermarkLayer already built and positioned by an apply method, because it is added to
     * the canvas as it stands. The method returns right after start, and the result reaches
     * mCallback from the listener.
     */
    private fun startTranscode(
        srcPath: String,
        destPath: String,
        bitrate: Int,
        frameRate: Float,
        bitmap: Bitmap,
        mWatermarkMarginBottom: Float,
        pixtureTime: Long,
        mCallback: WaterMarkGenerator.Callback
    ) {
        WowLog.info(TAG, "generateWaterMark: srcPath: $srcPath, destPath: $destPath")
        // A weak reference lets releaseResources recycle the bitmap without this object keeping it
        // alive meanwhile.
        bitmapRef = WeakReference(bitmap)
        // init
        LLVOCollector.init()


        val inputMediaInfo: LVReaderInfo? = LVMediaToolbox.getReaderInfo(srcPath)
        // Missing info or a non-positive duration, width or height is reported as code "2" before
        // any native object is created.
        if (inputMediaInfo == null || inputMediaInfo.duration <= 0 || inputMediaInfo.width <= 0 || inputMediaInfo.height <= 0) {
            mCallback?.onError("2", "inputPath invalid", "")
            WowLog.error(TAG, "generateWaterMark: videoInfo is null")
            return
        }

        val mVideoDurationUS: Long = inputMediaInfo.duration
        // 旋转 90 / 270 度时交换宽高
        var mWidth: Int =
            if (inputMediaInfo.rotateDegree % 180 == 0) inputMediaInfo.width else inputMediaInfo.height
        var mHeight: Int =
            if (inputMediaInfo.rotateDegree % 180 == 0) inputMediaInfo.height else inputMediaInfo.width


        // 2400x1344 的视频换算为 1920x1080
        val tempWidth: Int = when {
            mWidth == 2400 && mHeight == 1344 -> 1920
            mWidth == 1344 && mHeight == 2400 -> 1080
            else -> mWidth
        }
        val tempHeight: Int =when {
            mWidth == 2400 && mHeight == 1344 -> 1080
            mWidth == 1344 && mHeight == 2400 -> 1920
            else -> mHeight
        }
        mWidth=tempWidth
        mHeight=tempHeight

        // Any Exception thrown while building the graph is reported as code "2" together with its
        // message.
        try {
            // init video composition
            composition = LVComposition()

            // onError and onStop both release the layers and the transcoder, so every job that
            // reaches either callback ends with the fields null.
            val videoTranscoder: LVTranscoder? = LVTranscoder.create(object : LVTranscoderListener {
                override fun onStart(transcode: LVTranscoder?) {
                    WowLog.info(TAG, "start")
                }

                override fun onProcess(transcode: LVTranscoder?, process: Int) {
                    WowLog.debug(TAG, "onProcess: $process")
                }

                override fun onError(transcode: LVTranscoder?, errorCode: Int) {
                    WowLog.info(TAG, "errorCode：$errorCode")

                    mCallback.onError(errorCode.toString(), "transcoder error", "")
                    releaseResources()
                    transcode?.release()
                }

                // The validation result is not read, so reaching onStop is always reported as
                // success.
                override fun onStop(transcode: LVTranscoder?, result: LVMediaValidationResult?) {
                    mCallback.onSuccess()
                    WowLog.info(TAG, "stop")
                    releaseResources()
                    transcode?.release()
                }
            })
            // 转码需要先创建 LVComposition 并设置
            videoTranscoder?.setComposition(composition)

            // 转码的视频需要由 LVVideoLayer 来承载
            videoLayer = LVVideoLayer.create(composition, srcPath, 0, mVideoDurationUS)
            //设置videoLayer的填充模式
            videoLayer?.setLayerScaleMode(3)

            // The canvas uses the oriented and normalized size. The positions set by the apply
            // methods are measured in this space.
            rootLayer = LVLayerGroup.create(mWidth, mHeight)
            //设置背景黑色
            rootLayer?.setBackgroundColor(0XFF000000.toInt())
            //设置填充模式
            rootLayer?.setScaleMode(0)
            // 设置画布显示时间长度
            rootLayer?.setDurationTime(mVideoDurationUS)
            rootLayer?.addLayer(videoLayer)

            // 添加图片水印 水印需要跟随视频长度
            watermarkLayer?.setDurationTime(mVideoDurationUS)
            // 添加显示图片视频层到同一个画布组 添加后自动成为画布组的子图层
            rootLayer?.addLayer(watermarkLayer)
            // 设置视频的root Layer
            videoTranscoder?.setRootLayer(rootLayer)


            audioRootLayer = LVAudioLayerGroup.create(composition)
            // The audio comes from the same file over the same range at volume 1, so the original
            // sound is carried into the output.
            audioLayer = LVAudioLayer.create(composition, srcPath, 0, mVideoDurationUS)
            audioLayer?.setVolume(1f)
            audioRootLayer?.addAudioLayer(audioLayer)
            videoTranscoder?.setAudioRootLayer(audioRootLayer)

            // 设置转码的配置信息
            val configMap: MutableMap<String, Any> = mutableMapOf()
            configMap.put("output_path", destPath)
            // 设置转码的视频码率
            configMap.put("video_bitrate", bitrate)
            // 设置转码的视频帧率
            configMap.put("video_framerate", frameRate)
            // 设置异步转码
            configMap.put("video_async_mode", true)

            // 写入创建时间元数据
            if (pixtureTime > 0L) {
                val metadata: MutableMap<String, Any?> = mutableMapOf()
                metadata["creation_time"] = EditUtils.formatTimestamp(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    pixtureTime
                )

                configMap.put("custom_metadata", metadata)
            }
            // 设置输出配置
            videoTranscoder?.setOutputConfig(configMap)
            //  配置信息设置完成，使该设置生效
            if (videoTranscoder != null && videoTranscoder?.init() == 0) {
                videoTranscoder?.start()
            } else {
                WowLog.error(TAG, "transcoder init failed")
                mCallback.onError("2", "transcoder init failed", "")
                releaseResources()
                videoTranscoder?.release()
            }
        } catch (t: Exception) {
            WowLog.error(TAG, "transcoder exception: ${t.message}")
            mCallback.onError(
                "2",
                "unknow error:${t.message}",
                ""
            )

        }
    }

    /**
     * Each field is nulled after release and the reference is cleared. A second call therefore
     * finds nothing to free and does nothing.
     */
    private fun releaseResources() {
        composition?.release()
        composition = null
        rootLayer?.release()
        rootLayer = null
        audioRootLayer?.release()
        audioRootLayer = null
        videoLayer?.release()
        videoLayer = null
        watermarkLayer?.release()
        watermarkLayer = null
        audioLayer?.release()
        audioLayer = null
        val bitmap = bitmapRef.get()
        // The caller's bitmap is recycled here unless it was already recycled, so the caller
        // cannot draw with it once the job ends.
        if (bitmap == null || !bitmap.isRecycled) {
            bitmapRef.get()?.recycle()
            bitmapRef.clear()
        }
    }

    /**
     * 增加水印
     */
    fun applyWatermark(
        inputPath: String,
        destPath: String,
        bitrate: Int,
        frameRate: Float,
        bitmap: Bitmap,
        videoHeight: Int,
        waterMarkWidth: Float,
        waterMarkHeight: Float,
        mWatermarkMarginBottom: Float,
        timestamp: Long,
        mCallback: WaterMarkGenerator.Callback
    ) {
        // This replaces any earlier watermark layer in the field. If the layer cannot be created,
        // code "7" is reported and no transcode starts.
        watermarkLayer = LVImageLayer.createFromBitmap(bitmap)
        if (watermarkLayer == null) {
            WowLog.error("LVTranscodeTestCase", "创建水印图层失败")
            mCallback.onError("7", "generate watermark layer failed", "")
            return
        }

        // 设置透明度
        watermarkLayer?.setAlpha(1.0f)
        watermarkLayer?.setLayerScaleMode(0)
        var imageTransform: LVTransform2D? = null
        // A zero handle means the layer has no transform. That, or a non-positive layer size,
        // leads to the code "7" branch at the end.
        val imageTransformHandle: Long = watermarkLayer?.transform2D ?: 0
        if (imageTransformHandle != 0L) {
            imageTransform = LVTransform2D.fromNativeHandle(imageTransformHandle)
        }

        val layerWidth: Int = watermarkLayer?.width ?: 0
        val layerHeight: Int = watermarkLayer?.height ?: 0
        if (imageTransform != null && layerWidth > 0 && layerHeight > 0) {
            // The float width is truncated and used both as the target width of the mark and as
            // the canvas width. For example, waterMarkWidth 1080.5 with imageWidth 540 gives a
            // scale of 2.0.
            val waterMarkWidth = waterMarkWidth.toInt()
            val imageWidth = layerWidth
            val imageHeight = layerHeight

            var realScale = waterMarkWidth / imageWidth.toFloat()

            // This height comes from the caller, while startTranscode measures the canvas from the
            // file. The mark lands where intended only when the two agree.
            var rootHeight = videoHeight
            var rootWidth = waterMarkWidth

            // This matches the canvas normalization in startTranscode. For example, videoHeight
            // 2400 with width 1344 gives rootHeight 1920, rootWidth 1080, and scale 1080 / imageWidth.
            if (videoHeight == 2400 && waterMarkWidth == 1344 || videoHeight == 1344 && waterMarkWidth == 2400) {
                rootWidth = normalizeEdge(waterMarkWidth)
                realScale = rootWidth / imageWidth.toFloat()
                rootHeight = normalizeEdge(videoHeight)
            }


            // With the anchor at the image centre, scaling happens around the centre and
            // setPosition places the centre.
            imageTransform.setAnchorPoint(
                PointF(
                    imageWidth / 2.0f,
                    imageHeight / 2.0f
                )
            )

            // The same factor on both axes keeps the bitmap's aspect ratio.
            imageTransform.setScale(PointF(realScale, realScale))

            // The unscaled image height is used here. For example, rootHeight 1920, imageHeight 200 and
            // margin 100 give 1720.
            val offsetY =
                rootHeight - imageHeight / 2.0f - mWatermarkMarginBottom
            WowLog.info(
                TAG,
                "generateWaterMark imageLayer.height:${watermarkLayer?.height} scale:$realScale offsetY:$offsetY mWatermarkMarginBottom:$mWatermarkMarginBottom rootLayer.height:$rootHeight imageTransform: $imageTransform"
            )
            // x is half of rootWidth, the possibly normalized watermark width.
            imageTransform.setPosition(
                PointF(
                    rootWidth / 2.0f,
                    offsetY
                )
            )
            // The timestamp becomes pixtureTime, so a positive value writes creation_time into the
            // output.
            startTranscode(
                inputPath,
                destPath,
                bitrate,
                frameRate,
                bitmap,
                mWatermarkMarginBottom,
                timestamp,
                mCallback
            )
        } else {
            mCallback.onError("7", "generate watermark layer failed", "")
            return
        }

    }

    /**
     * 增加水印
     */
    fun applyWatermarkWithSize(
        inputPath: String,
        destPath: String,
        bitrate: Int,
        frameRate: Float,
        bitmap: Bitmap,
        videoWidth: Int,
        videoHeight: Int,
        waterMarkWidth: Float,
        waterMarkHeight: Float,
        mWatermarkMarginBottom: Float,
        mCallback: WaterMarkGenerator.Callback
    ) {

        // Same layer setup and failure reporting as applyWatermark. Here the canvas size comes
        // from the separate videoWidth and videoHeight.
        watermarkLayer = LVImageLayer.createFromBitmap(bitmap)
        if (watermarkLayer == null) {
            WowLog.error("LVTranscodeTestCase", "创建水印图层失败")
            mCallback.onError("7", "generate watermark layer failed", "")
            return
        }

        // 设置透明度
        watermarkLayer?.setAlpha(1.0f)
        watermarkLayer?.setLayerScaleMode(0)
        var imageTransform: LVTransform2D? = null
        val imageTransformHandle: Long = watermarkLayer?.transform2D ?: 0
        if (imageTransformHandle != 0L) {
            imageTransform = LVTransform2D.fromNativeHandle(imageTransformHandle)
        }
        val layerWidth: Int = watermarkLayer?.width ?: 0
        val layerHeight: Int = watermarkLayer?.height ?: 0
        if (imageTransform != null && layerWidth > 0 && layerHeight > 0) {
            val markWidth = waterMarkWidth.toInt()
            val imageWidth = layerWidth
            val imageHeight = layerHeight

            // For example, waterMarkWidth 300 with imageWidth 600 gives a scale of 0.5.
            var realScale = markWidth / imageWidth.toFloat()

            var rootHeight = videoHeight
            var rootWidth = videoWidth

            // The canvas is normalized here as in startTranscode. markWidth changes only if it is
            // exactly 2400 or 1344, so a width of 300 keeps a scale of 300 / imageWidth.
            if (videoHeight == 2400 && videoWidth == 1344 || videoHeight == 1344 && videoWidth == 2400) {
                realScale =
                    normalizeEdge(markWidth) / imageWidth.toFloat()
                rootHeight = normalizeEdge(videoHeight)
                rootWidth = normalizeEdge(videoWidth)
            }

            imageTransform.setAnchorPoint(
                PointF(
                    imageWidth / 2.0f,
                    imageHeight / 2.0f
                )
            )

            imageTransform.setScale(PointF(realScale, realScale))

            // This uses the requested mark height rather than the bitmap's. For example,
            // rootHeight 1920, waterMarkHeight 120 and margin 60 give 1800 for the centre, which
            // puts the bottom edge 60 above the frame's bottom.
            val offsetY =
                rootHeight - waterMarkHeight / 2 - mWatermarkMarginBottom
            WowLog.info(
                TAG,
                "generateWaterMark imageLayer.height:${watermarkLayer?.height} scale:$realScale offsetY:$offsetY mWatermarkMarginBottom: $mWatermarkMarginBottom rootLayer.height:$rootHeight} waterMarkWidth: $waterMarkWidth waterMarkHeight: $waterMarkHeight imageTransform: $imageTransform"
            )

            // The mark's right edge lies on rootWidth. For example, rootWidth 1080 with waterMarkWidth 300 gives x
            // 930.
            imageTransform.setPosition(
                PointF(
                    rootWidth - waterMarkWidth / 2.0f,
                    offsetY
                )
            )

            // Passing -1 makes startTranscode skip the creation-time metadata.
            startTranscode(
                inputPath,
                destPath,
                bitrate,
                frameRate,
                bitmap,
                mWatermarkMarginBottom,
                -1,
                mCallback
            )
        } else {
            mCallback.onError("7", "generate watermark layer failed", "")
            return
        }
    }

    /**
     * The layer-creation failures above log under a different tag string, not under TAG.
     */
    companion object {
        const val TAG = "LLVOWaterMarkTranscoder"
    }
}
