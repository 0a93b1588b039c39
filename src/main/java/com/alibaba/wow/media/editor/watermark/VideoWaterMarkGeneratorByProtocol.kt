/*
 * Burns a watermark image into a video file using one of three export paths: an LLVO transcoder, a
 * Media3 Transformer overlay, or an FFmpegKit command that first tries a mediacodec encoder and
 * then one FFmpeg chooses itself. generate() parses the layer config and computes the video size
 * and the scaled bottom margin on the caller's thread. It then posts the rest onto a dedicated
 * HandlerThread, which reads mime type, frame rate and bitrate and picks a path. Each path renders
 * the layer config's views into a Bitmap as wide as the video, and a Media3 export error falls
 * through to FFmpeg. Results reach the caller only through the Callback, while tagSuffix records
 * each path attempted for getName().
 */
package com.alibaba.wow.media.editor.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo
import android.opengl.Matrix
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.UnstableApi
import androidx.media3.effect.BitmapOverlay
import androidx.media3.effect.OverlayEffect
import androidx.media3.effect.OverlaySettings
import androidx.media3.transformer.Composition
import androidx.media3.transformer.DefaultEncoderFactory
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.EditedMediaItemSequence
import androidx.media3.transformer.Effects
import androidx.media3.transformer.EncoderSelector
import androidx.media3.transformer.EncoderUtil
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import androidx.media3.transformer.VideoEncoderSettings
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.media.editor.utils.DisplayUtils
import com.alibaba.wow.media.editor.utils.EditUtils
import com.alibaba.wow.media.editor.utils.OrangeConfigUtils
import com.alibaba.wow.media.editor.utils.VideoUtils
import com.alibaba.wow.media.editor.utils.WowLog
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import kotlin.math.floor

@UnstableApi
class VideoWaterMarkGeneratorByProtocol : WaterMarkProtocolBase(), WaterMarkGenerator {
    companion object {
        private const val TAG: String = "VideoWaterMarkGeneratorByProtocol"
    }
    /**
     * True from Transformer.start until the listener reports completion or error; cancel() checks
     * it before cancelling the transformer.
     */
    private var isMedia3TransformerWorking = false
    /**
     * Set just before FFmpegKit.executeAsync and cleared when a session ends, but left true while
     * a failed hardware run retries in software, so cancel() still reaches FFmpegKit.
     */
    private var isFFmpegWorking = false
    private var mTransformer: Transformer? = null
    //原视频宽度
    private var mVideoWidth = 0

    /**
     * Height in pixels from VideoUtils.getVideoSize; it caps the watermark height and is the
     * divisor when the bottom margin is converted to overlay coordinates.
     */
    private var mVideoHeight = 0

    /**
     * Source mime type; checkShouldFallback treats null as H.265, and fallbackToFFmpeg picks a
     * mediacodec encoder only for "video/hevc" or "video/avc".
     */
    private var mMimeType: String? = null

    /**
     * Source frame rate; a value of zero or below leaves the FFmpeg -r option out.
     */
    private var mFrameRate = 0f

    /**
     * Source bitrate, reused as the Media3 requested encoder bitrate and as the FFmpeg -b:v value.
     */
    private var mBitrate = 0

    /**
     * Set by checkShouldFallback when an encoder name contains "hisi" and never reset on this
     * object, so any later check also returns true.
     */
    private var mShouldFallbackToFFmpeg = false

    /**
     * Created in generate() if absent and shared by checkShouldFallback and the Transformer's
     * encoder factory, so both consult the same encoder choice.
     */
    private var mEncoderSelector: EncoderSelector? = null

    private var mLayerConfig: LayerConfig? = null

    /**
     * Written by renderWatermarkBitmap, always equal to the video width;
     * createBitmapOverlayEffect, the FFmpeg filter and the LLVO transcoder read it only after a
     * render.
     */
    private var mWatermarkWidth = 0f

    /**
     * Measured layout height clamped to the video height, also written only by
     * renderWatermarkBitmap.
     */
    private var mWatermarkHeight = 0f

    /**
     * Config bottom margin multiplied by scale, so it is in video pixels rather than config units.
     */
    private var mWatermarkMarginBottom = 0f

    /**
     * Vertical translation in normalized coordinates, where the frame spans -1 to 1, computed in
     * createBitmapOverlayEffect.
     */
    private var mWatermarkRatioY = 0f

    /**
     * Set on the handler thread when work starts; each completion path subtracts it to log the
     * elapsed time.
     */
    private var startTime: Long = 0

    private var mHandler: Handler? = null

    private var mCallback: WaterMarkGenerator.Callback? = null

    /**
     * Runs the posted generate and cancel work and, through setLooper, the Transformer's listener
     * callbacks; release() quits it.
     */
    private val handlerThread = HandlerThread("VideoCropThread")

    private var inputPath = ""

    private var outputPath = ""

    /**
     * Absolute path of the PNG fed to FFmpeg as its second input; null when saving failed.
     */
    private var watermarkPath: String? = ""

    /**
     * Ratio from calculateScale, applied to the bottom margin and handed to every add*View call so
     * layer sizes match the video rather than the screen.
     */
    private var scale: Float = 1f

    /**
     * Chain of paths tried, such as "llvo" or "media3-ffmpeg"; getName() appends "-protocol".
     */
    private var tagSuffix = ""


    override fun generate(
        inputVideoPath: String,
        outputVideoPath: String,
        layerArgs: String?,
        generateWaterMarkCallback: WaterMarkGenerator.Callback
    ) {
        // The Handler needs this thread's looper, and createMarkTransformer later hands the same
        // looper to the Transformer.
        handlerThread.start()
        mHandler = Handler(handlerThread.looper)

        inputPath = inputVideoPath
        outputPath = outputVideoPath
        mCallback = generateWaterMarkCallback

        // Must precede initSize, which reads the canvas bottom margin from this config; both
        // failures return synchronously with codes "2" and "3" before anything is posted.
        mLayerConfig = loadLayerConfig(layerArgs)

        if(mLayerConfig == null){
            mCallback?.onError("2","parseConfig error","parseConfig error")
            WowLog.error(TAG,"generate bitmap error: parseConfig error")
            return
        }
        //初始化尺寸信息，确定视频宽高和水印底部间距
        if (initSize() < 0) {
            generateWaterMarkCallback.onError("3","initSize error","initSize error")
            WowLog.error(TAG, "generate bitmap error: initSize error")
            return
        }

        // An existing selector is kept, so checkShouldFallback and the Transformer share one
        // instance.
        if(mEncoderSelector == null){
            mEncoderSelector = CustomEncoderSelector()
        }
        // Metadata reads, bitmap rendering and export start all run on handlerThread, in the order
        // posted relative to cancel().
        mHandler?.post {
            WowLog.debug(TAG, "generateWaterMark START: $inputVideoPath, $outputVideoPath, $layerArgs")
            startTime =  System.currentTimeMillis()
            // These three values must be read before checkShouldFallback and
            // createMarkTransformer, which both depend on them.
            mMimeType = VideoUtils.instance.getMimeType(inputVideoPath)
            mFrameRate = VideoUtils.instance.getFrameRate(inputVideoPath)
            mBitrate = VideoUtils.instance.getBitRate(inputVideoPath)
            WowLog.debug(TAG, "generateWaterMark: src video mimeType: $mMimeType frameRate: $mFrameRate bitRate: $mBitrate")

            var isLLVOEnabled = OrangeConfigUtils.isSupportLLVOWatermark()
            WowLog.info(TAG, "generateWaterMark: isLLVOEnabled: $isLLVOEnabled")
            // For example a 3840x2160 video has a largest side of 3840, above 3500, so LLVO is
            // skipped even when the remote switch allows it; 1920x1080 keeps the switch's value.
            if(Math.max(mVideoWidth, mVideoHeight) > 3500){
                WowLog.info(TAG, "generateWaterMark: isLLVOEnabled: false mVideoWidth: $mVideoWidth mVideoHeight: $mVideoHeight")
                isLLVOEnabled = false
            }
            if(isLLVOEnabled){
                startLLVOTranscode(inputVideoPath, outputVideoPath, generateWaterMarkCallback)
            }else{
                //检查下绘制水印的视频是否硬编码参数支持
                if(checkShouldFallback(inputVideoPath)){
                    prepareWatermarkAndFallback()
                }else{
                    startMedia3Transform(inputVideoPath, outputVideoPath, generateWaterMarkCallback)
                }
            }
        }
    }

    override fun getName(): String {
        // Before any path runs, tagSuffix is empty and the result is just "-protocol".
        return "$tagSuffix-protocol"
    }


    override fun cancel() {
        // Posted to handlerThread so it runs after queued generate work; the finally block deletes
        // the output file even when nothing was running or cancelling threw.
        mHandler?.post {
            try {
                WowLog.info(TAG, "generateWaterMark: cancel!!! isMedia3TransformerWorking: $isMedia3TransformerWorking isFFmpegWorking: $isFFmpegWorking")
                if(isMedia3TransformerWorking) {
                    // Removing listeners after cancel keeps this transformer from delivering
                    // further events to the callback wired in createMarkTransformer.
                    mTransformer?.cancel()
                    mTransformer?.removeAllListeners()
                }

                if(isFFmpegWorking){
                    // A cancelled session ends in the isCancel branch of fallbackToFFmpeg's
                    // callback, which reports error "6" without retrying.
                    FFmpegKit.cancel()
                }

            }catch (e: Throwable){
                e.printStackTrace()
            }finally {
                deleteOutputFile(outputPath)
            }
        }
    }

    /**
     *释放资源
     */
    override fun release() {
        WowLog.info(TAG, "generateWaterMark: release!!!")
        // quitSafely lets messages already due finish before the looper stops; clearing mHandler
        // makes later cancel() calls do nothing.
        handlerThread.quitSafely()
        mHandler = null
        mEncoderSelector = null
        mTransformer = null
    }

    /**
     * Returns 0 on success and -1 when there is no application context or any screen or video
     * dimension is zero or negative.
     */
    private fun initSize() : Int{
        val context = WowApp.getApplication()
        if(context == null){
            WowLog.error(TAG,"initSize error: context is null")
            return -1
        }
        val screenWidth = DisplayUtils.getDisplayWidth(context).toFloat()
        val screenHeight = DisplayUtils.getDisplayHeight(context).toFloat()
        val (first, second) = VideoUtils.instance.getVideoSize(inputPath)
        mVideoWidth = first
        mVideoHeight = second
        if(screenWidth <= 0 || screenHeight <= 0 || mVideoWidth <= 0 || mVideoHeight <= 0){
            WowLog.error(TAG,"initSize error: screenWidth or screenHeight or videoWidth or videoHeight is <= 0")
            return -1
        }

        // A missing canvas or margin counts as 0, giving a zero bottom margin.
        val orignWatermarkBottomMargin = mLayerConfig?.canvas?.bottomMargin ?: 0
        //相对比例
        scale = calculateScale(context, mVideoWidth,mVideoHeight,orignWatermarkBottomMargin, screenWidth, screenHeight)
        // Example: a config margin of 40 with scale 0.5 yields 20 video pixels.
        mWatermarkMarginBottom = orignWatermarkBottomMargin * scale

        WowLog.debug(TAG,"initSize: mWatermarkMarginBottom" + mWatermarkMarginBottom + " mScale: " + scale)
        return 0
    }

    private fun addLayerViews(context: Context, rootLayout: ConstraintLayout) {
        // Without a config or layer list nothing is added, and the bitmap is just the background
        // color.
        val config = mLayerConfig ?: return
        val layers = config.layers ?: return
        // Layers are added in ascending zIndex order, null treated as 0, so later children are
        // drawn over earlier ones; "inputImageView" adds nothing and unknown types are only
        // logged.
        layers.sortedBy { it.zIndex ?: 0 }.forEach { layer ->
            val type = layer.type
            when (type) {
                "imageView" -> addImageView(context, rootLayout, layer, scale)
                "textView" -> addTextView(context, rootLayout, layer, scale)
                "paramImageView" -> addParamImageView(context, rootLayout, layer, null, scale)
                "inputImageView" -> {}
                "inputTextView" -> addInputTextView(context, rootLayout, layer, scale)
                else -> {WowLog.warn(TAG, "Unknown layer type: ${layer.type}")}
            }
        }
    }

    private fun renderWatermarkBitmap(): Bitmap? {
        if(mLayerConfig == null) {
            return null
        }

        // Prefers the current activity as the view context and falls back to the application
        // context.
        val activity = WowApp.getCurrentActivity()
        val context = activity ?: WowApp.getApplication()?.applicationContext
        if(context == null){
            WowLog.error(TAG,"generate watermark bitmap error: context is null")
            return null
        }
        val rootLayout = ConstraintLayout(context)
        rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Default background is fully transparent.
        val backgroundColor = mLayerConfig?.canvas?.background ?: "#00000000"
        val realColor = parseColor(backgroundColor)
        rootLayout.setBackgroundColor(realColor)
        addLayerViews(context, rootLayout)

        try{
            // The first UNSPECIFIED pass only discovers the content's natural height.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            rootLayout.measure(widthSpec, heightSpec)

            mWatermarkWidth = mVideoWidth.toFloat()
            // Example: for a 1080x1920 video, content measuring 300 px gives a 1080x300 bitmap,
            // while content measuring 2500 px is clamped to 1920.
            mWatermarkHeight = if(rootLayout.measuredHeight > mVideoHeight) mVideoHeight.toFloat() else rootLayout.measuredHeight.toFloat()

            // Second, exact pass fixes the width to the video width, so constraints lay children
            // out across the full frame before drawing.
            rootLayout.measure(
                View.MeasureSpec.makeMeasureSpec(mWatermarkWidth.toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mWatermarkHeight.toInt(), View.MeasureSpec.EXACTLY)
            )
            rootLayout.layout(0, 0, mWatermarkWidth.toInt(), mWatermarkHeight.toInt())


            // ARGB_8888 keeps alpha, so transparent parts of the watermark let the video show
            // through.
            val bitmap = Bitmap.createBitmap(mWatermarkWidth.toInt(), mWatermarkHeight.toInt(), Bitmap.Config.ARGB_8888)
            val bitmapCanvas = Canvas(bitmap)

            // 绘制背景色到 Bitmap
            bitmapCanvas.drawColor(realColor)

            // 将 rootLayout 的内容绘制到 Bitmap 上
            rootLayout.draw(bitmapCanvas)

            WowLog.debug(TAG,"generate watermark success: mWatermarkWidth=$mWatermarkWidth, mWatermarkHeight=$mWatermarkHeight")
            return bitmap
        }catch (e:Exception){
            // Any layout or allocation failure yields null; each caller then reports its own error
            // code.
            e.printStackTrace()
            WowLog.error(TAG,"generate watermark bitmap error: ${e.message}")
            return null
        }
    }

    private fun createBitmapOverlayEffect(): OverlayEffect? {
        val overlays = ImmutableList.Builder<BitmapOverlay>()
        val bitmap = renderWatermarkBitmap()
        if(bitmap == null){
            WowLog.error(TAG,"createBitmapOverlayEffect: watermark bitmap is null")
            mCallback?.onError("3","createBitmapOverlayEffect load watermark bitmap failed","")
            return null
        }


        //anchor point
        val anchorX = 0f
        // Anchoring at -1 ties the overlay to the bottom edge of the frame.
        val anchorY = -1f
        // Converts the pixel margin into normalized units, where 2 units span the full height,
        // then offsets by the anchor; example: margin 100 on a 1920-high video gives 100/1920*2-1,
        // about -0.896.
        mWatermarkRatioY = (mWatermarkMarginBottom / mVideoHeight) * 2f + anchorY
        WowLog.debug(TAG,"createBitmapOverlayEffect: recalculated mWatermarkRatioY: $mWatermarkRatioY, mWatermarkHeight: $mWatermarkHeight mWatermarkMarginBottom: $mWatermarkMarginBottom")

        // Identity matrix translated only on y by the ratio above, so the overlay stays
        // horizontally centered.
        val matrixArray = GlUtil.create4x4IdentityMatrix()
        Matrix.translateM(matrixArray, 0, anchorX, mWatermarkRatioY, 0f)
        val overlaySettings = OverlaySettings.Builder()
            .setAlpha(1.0f)
            .setMatrix(matrixArray)
            .setAnchor(0f, -1f)
            .build()
        WowLog.debug(TAG,"createBitmapOverlayEffect matrixArray: ${Arrays.toString(matrixArray)}")
        // One static bitmap overlay applied to every frame.
        val overlay: BitmapOverlay = BitmapOverlay.createStaticBitmapOverlay(bitmap, overlaySettings)
        overlays.add(overlay)
        return OverlayEffect(overlays.build())
    }

    private fun createComposition(videoUri: String) : Composition? {
        //increase over effects here, such like music, overlay, etc.
        val effect = createBitmapOverlayEffect() ?: return null

        // Audio effects are empty; the only video effect is the watermark overlay.
        val editItem = EditedMediaItem.Builder(MediaItem.fromUri(videoUri))
            .setEffects(Effects(listOf(), listOf(effect)))
            .build()

        val composition = Composition.Builder(listOf(EditedMediaItemSequence(listOf(editItem)))).build()

        return composition
    }

    private fun createMarkTransformer(callback: WaterMarkGenerator.Callback): Transformer? {
        val context = WowApp.getApplication()
        if(context == null){
            WowLog.error(TAG,"generateWaterMark: context is null")
            callback.onError("1","generate watermark context is null","")
            return null
        }

        // Callbacks arrive on handlerThread's looper because of setLooper below.
        val transformerListener = object : Transformer.Listener {
            override fun onCompleted(
                composition: Composition,
                exportResult: ExportResult
            ) {
                super.onCompleted(composition, exportResult)
                val costTime =  System.currentTimeMillis() - startTime
                WowLog.debug("$TAG", "onCompleted costTime: $costTime  composition:$composition, exportResult:$exportResult")
                // When base params are set, the output's MP4 creation time is rewritten from their
                // timestamp before success is reported.
                currentParams?.let {
                    EditUtils.updateMp4MetaCreateTime(outputPath, it.timestamp)
                }
                isMedia3TransformerWorking = false
                callback.onSuccess()
            }

            override fun onError(
                composition: Composition,
                exportResult: ExportResult,
                exportException: ExportException
            ) {
                super.onError(composition, exportResult, exportException)
                val costTime =  System.currentTimeMillis() - startTime
                WowLog.debug("$TAG", "onError: costTime:$costTime  composition:$composition, exportResult:$exportResult, errorCode: ${exportException.errorCode} errorMessage: ${exportException.cause}")
                // Export errors are not passed to the Callback; FFmpeg re-renders the watermark
                // and reports the final result.
                isMedia3TransformerWorking = false
                //回退ffmpeg
                prepareWatermarkAndFallback()
            }
        }

        // The encoder selector prefers hardware encoders, and enableFallback lets Media3 adjust
        // the requested settings when an encoder rejects them.
        val transformerBuilder = Transformer.Builder(context)
            .addListener(transformerListener)

        WowLog.debug(TAG, "createMarkTransformer: bitrate:$mBitrate");

        return transformerBuilder.setEncoderFactory(
            DefaultEncoderFactory.Builder(context)
                .setVideoEncoderSelector(mEncoderSelector?: CustomEncoderSelector())
                .setEnableFallback(true)
                .setRequestedVideoEncoderSettings(
                    VideoEncoderSettings.Builder()
                        .setBitrate(mBitrate)
                        .setBitrateMode(2) // 1=VARIABLE, 2=CONSTANT
                        .build()
                ).build()
        ).setLooper(handlerThread.looper)
            .build()
    }


    private fun startLLVOTranscode(streamDataSource: String, outStream: String, callback: WaterMarkGenerator.Callback) {
        // The suffix accumulates every path tried. For example, Media3 failing into FFmpeg makes
        // getName() return "media3-ffmpeg-protocol".
        tagSuffix = if (tagSuffix.isNotEmpty()) "$tagSuffix-llvo" else "llvo"
        // A null bitmap reports error "4"; this path has no fallback of its own.
        val transcoder = LLVOWaterMarkTranscoder()
        val watermarkBitmap = renderWatermarkBitmap()
        if(watermarkBitmap == null){
            mCallback?.onError("4","generate watermark bitmap failed","")
            return
        }
        // -1 is passed when no base params are set.
        val timestamp = com.alibaba.wow.media.editor.watermark.WaterMarkProtocolBase.currentParams?.timestamp ?: -1L
        transcoder.applyWatermark(streamDataSource, outStream, mBitrate, mFrameRate, watermarkBitmap,mVideoHeight, mWatermarkWidth, mWatermarkHeight, mWatermarkMarginBottom, timestamp, callback)
    }

    private fun startMedia3Transform(inputVideoPath: String, outputVideoPath: String, callback: WaterMarkGenerator.Callback){
        tagSuffix = if (tagSuffix.isNotEmpty()) "$tagSuffix-media3" else "media3"
        // Failures inside createMarkTransformer or createBitmapOverlayEffect already call the
        // callback; the else branch below only logs.
        mTransformer = createMarkTransformer(callback)
        val composition = createComposition(inputVideoPath)
        if(mTransformer != null && composition != null){
            isMedia3TransformerWorking = true
            mTransformer?.start(composition, outputVideoPath)
        }else{
            WowLog.error(TAG,"generateWaterMark: composition is null")
        }

    }

    /**
     * Returns only the hardware-accelerated encoders for the mime type, or the full supported list
     * when none is accelerated.
     */
    class CustomEncoderSelector : EncoderSelector{
        override fun selectEncoderInfos(mimeType: String): ImmutableList<MediaCodecInfo> {
            val encoderList = EncoderUtil.getSupportedEncoders(mimeType)
            val filteredList = ImmutableList.copyOf(
                Iterables.filter(
                    encoderList
                ) { encoder ->
                    encoder != null && EncoderUtil.isHardwareAccelerated(encoder, mimeType)
                })
            // Example: with one hardware and two software encoders the result has one entry; with
            // three software encoders it has all three.
            return if(filteredList.isEmpty()) encoderList else filteredList
        }
    }

    private fun checkShouldFallback(inputVideoPath:String): Boolean{
        WowLog.debug(TAG,"checkShouldFallback: mimeType: $mMimeType frameRate: $mFrameRate srcPath:$inputVideoPath ")
        // The capability values gathered below are only logged; the sole deciding test is whether
        // an encoder name contains "hisi".
        val encoderList: ImmutableList<MediaCodecInfo>? = mEncoderSelector?.selectEncoderInfos(mMimeType ?: MimeTypes.VIDEO_H265)
        //检查下绘制水印的视频是否硬编码参数支持；如果不支持直接使用ffmpeg渲染
        encoderList?.let {
            // return@loop leaves the run block, ending the for loop at the first matching encoder.
            run loop@{
                for (encoder in it) {
                    val codecCapabilities = encoder.getCapabilitiesForType(mMimeType ?: MimeTypes.VIDEO_H265)
                    val caps = codecCapabilities.videoCapabilities
                    val alignWidth = caps.widthAlignment
                    val alignHeight = caps.heightAlignment
                    val widthRange = caps.supportedWidths
                    val heightRange = caps.supportedHeights
                    val checkSize = caps.isSizeSupported(mVideoWidth, mVideoHeight)
                    val checkSizeRate = caps.areSizeAndRateSupported(mVideoWidth, mVideoHeight, mFrameRate.toDouble())
                    val checkBitrate = caps.bitrateRange.contains(mBitrate)
                    WowLog.debug(TAG, "checkShouldFallback codec:" + encoder.name + " videoCapabilities widthAlignment:" + alignWidth +
                            " heightAlignment:" + alignHeight + "  widthRange:" + widthRange + " heightRange:" + heightRange + " isSizeSupport:" + checkSize +
                            " areSizeAndRateSupported:" + checkSizeRate + " isBitRateSupport:" + checkBitrate
                    )
                    if(encoder.name.contains("hisi")){
                        mShouldFallbackToFFmpeg = true
                    }
                    if(mShouldFallbackToFFmpeg){
                        return@loop
                    }
                }
            }
        }
        // An empty or null encoder list leaves the flag unchanged, so Media3 is used unless an
        // earlier check set it.
        WowLog.info(TAG,"generateWaterMark: shouldFallbackToFFmpeg: $mShouldFallbackToFFmpeg")
        return mShouldFallbackToFFmpeg
    }

    /**
     * Renders the bitmap to a PNG, recycles it, deletes any old output, then starts FFmpeg with a
     * mediacodec encoder; the render also refreshes the watermark size used in the filter.
     */
    private fun prepareWatermarkAndFallback(){
        val context = WowApp.getApplication()
        if(context == null){
            WowLog.error(TAG,"generateWaterMark: context is null")
            mCallback?.onError("1","generate watermark context is null","")
            return
        }

        tagSuffix = if (tagSuffix.isNotEmpty()) "$tagSuffix-ffmpeg" else "ffmpeg"

        //private directory
        val watermarkFile = File(context.cacheDir, "watermark_video.png")
        // The PNG name is fixed in the cache directory, so a previous run's file is removed first.
        if (watermarkFile.exists()) {
            watermarkFile.delete()
        }
        var watermarkBitmap: Bitmap? = null
        try{
            watermarkBitmap = renderWatermarkBitmap()
            if (watermarkBitmap == null) {
                mCallback?.onError("3","generate watermark bitmap failed","")
                return
            }
            watermarkPath = saveBitmapToFile(watermarkBitmap!!, watermarkFile.path)
            if (watermarkPath.isNullOrEmpty()) {
                mCallback?.onError("3","save watermark bitmap to file failed","")
                return
            }
        }finally {
            // Recycling runs even after an early return; FFmpeg reads the pixels from the saved
            // PNG, not from this bitmap.
            if(watermarkBitmap != null && !watermarkBitmap!!.isRecycled){
                try {
                    watermarkBitmap!!.recycle()
                }catch (e: Throwable){
                    WowLog.error(TAG,"generate watermark: recycle error: $e")
                }
            }
        }

        // Delete destination file if it exists
        deleteOutputFile(outputPath)

        // Always tries the hardware encoder first; a failure there retries once in software.
        fallbackToFFmpeg(true)
    }

    private fun fallbackToFFmpeg(isHardwareCodec: Boolean) {
        WowLog.info(TAG, "fallbackToFFmpeg: isHardwareCodec:$isHardwareCodec inputVideoPath:$inputPath watermarkPath:$watermarkPath outputVideoPath:$outputPath bitrate:$mBitrate")
        // Scales input 1 to the watermark size, centers it horizontally and places its bottom
        // margin pixels above the frame's bottom, clamped at y=0; the escaped comma keeps max()
        // intact for the filter parser. Example: 1080x1920 frame, 1080x300 watermark, margin 100
        // gives x=0, y=1520.
        val filterComplex =
            "[1:v]scale=${floor(mWatermarkWidth).toString()}:${floor(mWatermarkHeight).toString()}" +
             "[wm];[0:v][wm]overlay=x=(main_w-overlay_w)/2:y=max(0\\,main_h-overlay_h-${floor(mWatermarkMarginBottom).toString()})[out];" +
             "[out]format=yuv420p"

        // With no -c:v option the software retry lets FFmpeg choose the video encoder.
        var codec = ""
        if(isHardwareCodec){
            if(mMimeType == "video/hevc"){
                codec = " -c:v hevc_mediacodec"
            }else if(mMimeType == "video/avc"){
                codec = " -c:v h264_mediacodec"
            }
        }

        var metaTime = ""
        currentParams?.let {
            // An empty formatted time drops the creation_time option entirely.
            metaTime =  EditUtils.formatTimestamp("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", it.timestamp)
            if(metaTime.isNotEmpty()) {
                metaTime = " -metadata creation_time=\"$metaTime\""
            }
        }

        var frameRate = ""
        if(mFrameRate > 0){
            frameRate = ("-r $mFrameRate")
        }
        // The command below overwrites the output with -y, copies audio without re-encoding and
        // quotes every path.
        WowLog.debug(TAG, "fallbackToFFmpeg: codec:$codec frameRate:$frameRate filter:$filterComplex")

        // FFmpeg command to add watermark
        val command = "-y -i \"$inputPath\" -i \"$watermarkPath\" -filter_complex \"$filterComplex\" $frameRate ${metaTime} -c:a copy $codec -b:v $mBitrate \"${outputPath}\""
        WowLog.debug(TAG, "fallbackToFFmpeg isHardwareCodec:$isHardwareCodec: command:$command")

        isFFmpegWorking = true

        // The session callback is the only place FFmpeg results reach the caller.
        FFmpegKit.executeAsync(command) { session ->
            val costTime =  System.currentTimeMillis() - startTime
            if (ReturnCode.isSuccess(session.returnCode)) {
                WowLog.debug(
                    TAG,
                    "FFmpeg Watermark added successfully costTime: $costTime destPath: $outputPath"
                )
                isFFmpegWorking = false
                mCallback?.onSuccess()
            } else if(ReturnCode.isCancel(session.returnCode)){ //取消
                // Cancelled sessions report error "6" and never retry.
                val errorMsg = "generate video watermark cancel"
                val errorCode = "6"
                val msg = session.failStackTrace ?: errorMsg
                WowLog.debug(
                    TAG,
                    "FFmpeg Watermark added Cancel costTime: $costTime  error:$msg"
                )
                isFFmpegWorking = false
                mCallback?.onError(errorCode, msg, errorMsg)
            } else {
                val errorMsg = "generate video watermark error"
                val errorCode = "6"
                val msg = session.failStackTrace ?: errorMsg
                WowLog.debug(
                    TAG,
                    "FFmpeg Watermark added Failed costTime: $costTime isHardwareCodec:$isHardwareCodec  error:$msg"
                )
                // The partial output is removed before the software retry, which ends the chain
                // because the false branch reports the error.
                if(isHardwareCodec){
                    deleteOutputFile(outputPath)
                    fallbackToFFmpeg(false)
                }else{
                    isFFmpegWorking = false
                    mCallback?.onError(errorCode, msg, errorMsg)
                }
            }
        }
    }

    /**
     * Returns the file's absolute path, or null after an IOException; PNG is lossless, so the
     * quality value has no effect.
     */
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String): String? {
        try {
            val file = File(filePath)
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null or empty path does nothing, and only existing regular files are deleted.
     */
    private fun deleteOutputFile(currentOutputFilePath: String?) {
        currentOutputFilePath?.let {
            if(it.isNullOrEmpty()) return
            val file = File(it)
            if (file.exists() && file.isFile) {
                val delete = file.delete()
                WowLog.info(TAG,"deleteOutputFile: delete file:$it res:$delete")
            }
        }
    }

}
