/*
 * Renders a watermarked image from a source photo file and a layer configuration, then writes it
 * as a JPEG to a destination path. generate runs a fixed sequence: read the screen size, parse
 * params into layerConfig, decode the photo and compute the scale and output size, build a
 * ConstraintLayout of layers, draw it into a bitmap, and save it. Each step stores its result in
 * instance fields that later steps read, so the order matters: loadPhoto needs the screen size and
 * layerConfig, and drawing needs photo and the real dimensions. The first step that fails reports
 * an error code through the callback and stops, and release frees the decoded photo afterwards.
 */
package com.alibaba.wow.media.editor.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.media.editor.utils.BitmapUtils
import com.alibaba.wow.media.editor.utils.DisplayUtils
import com.alibaba.wow.media.editor.utils.WowLog
import java.io.File

class ImageWaterMarkGeneratorByProtocol : WaterMarkProtocolBase(), WaterMarkGenerator {

    /**
     * Set by generate and read by every later success or error report; release clears it.
     */
    private var callback: WaterMarkGenerator.Callback? = null
    private var layerConfig: LayerConfig? = null
    /**
     * Output image size in pixels: the width equals the decoded photo width, and the height equals
     * the photo height plus any scaled bottom margin.
     */
    private var photoRealWidth = 0f
    private var photoRealHeight = 0f
    /**
     * Factor from calculateScale, passed to every layer builder and applied to the bottom margin.
     */
    private var scale = 1f
    private var screenWidth = 0f
    private var screenHeight = 0f
    /**
     * Decoded source photo, kept until release recycles it because layer views may draw it.
     */
    private var photo: Bitmap? = null

    override fun getName(): String = "bitmap-protocol"

    override fun generate(
        srcPath: String,
        destPath: String,
        params: String?,
        callback: WaterMarkGenerator.Callback
    ) {
        // The application context is used for display metrics, scale calculation and saving the
        // output.
        val context = WowApp.getApplication() ?: run {
            WowLog.error(TAG, "generate bitmap error: context is null")
            this.callback?.onError("2", "context is null", "context is null")
            return
        }
        this.callback = callback

        // 获取屏幕尺寸
        screenWidth = DisplayUtils.getDisplayWidth(context).toFloat()
        screenHeight = DisplayUtils.getDisplayHeight(context).toFloat()

        // The screen size must be positive before loadPhoto, because calculateScale receives it.
        // Error codes follow the step order: 1 for the screen, 2 for the config, 3 for the photo,
        // 4 for drawing and -5 for saving.
        if (screenWidth <= 0 || screenHeight <= 0) {
            WowLog.error(TAG, "DisplayUtils error: screen size is invalid")
            this.callback?.onError("1", "screen size is invalid", "screen size is invalid")
            return
        }

        // 解析配置参数
        layerConfig = loadLayerConfig(params)
        // A null config stops here, so every later step runs with layerConfig set.
        if (layerConfig == null) {
            this.callback?.onError("2", "analysisParams error", "analysisParams error")
            WowLog.error(TAG, "analysisParams error")
            return
        }

        // 加载照片
        if (!loadPhoto(srcPath, context)) {
            this.callback?.onError("3", "loadPhoto error", "loadPhoto error")
            WowLog.error(TAG, "loadPhoto error")
            return
        }

        // 生成水印bitmap
        val watermarkBitmap = generateWatermarkBitmap()
        if (watermarkBitmap == null) {
            this.callback?.onError("4", "generate bitmap error", "generate bitmap error")
            WowLog.error(TAG, "generate bitmap error")
            return
        }

        // 保存到destPath
        if (!saveBitmap(context, watermarkBitmap, destPath)) {
            this.callback?.onError("-5", "writeBitmapToUri error", "writeBitmapToUri error")
            WowLog.error(TAG, "writeBitmapToUri error")
            return
        }

        // Reached only when the output file exists and is non-empty.
        this.callback?.onSuccess()
    }

    /**
     * Drops the callback and the config and recycles the photo; a later generate call reloads all
     * of them.
     */
    override fun release() {
        WowLog.info(TAG, "release memory")

        // 清理所有引用
        callback = null
        layerConfig = null

        val currentPhoto = photo
        if (currentPhoto != null) {
            // 判断没有回收过之后再去回收
            if (!currentPhoto.isRecycled) {
                try {
                    currentPhoto.recycle()
                } catch (e: Throwable) {
                    WowLog.error(TAG, "release bitmap error: recycle error: $e")
                }
            }
        }
        photo = null
    }

    /**
     * Only logs; it does not stop or undo any step of generate.
     */
    override fun cancel() {
        WowLog.info(TAG, "cancel")
    }

    /**
     * 加载照片并计算缩放和尺寸
     */
    private fun loadPhoto(path: String, context: Context): Boolean {
        try {
            // decodeFile returns null for a missing or undecodable file; that case and running out
            // of memory both make loading fail.
            photo = BitmapFactory.decodeFile(path)
        } catch (e: OutOfMemoryError) {
            WowLog.error(TAG, "generate bitmap error: OutOfMemoryError e: $e")
            return false
        }

        if (photo == null) {
            WowLog.error(TAG, "generate bitmap error: loadPhoto error")
            return false
        }

        val currentPhoto = photo
        if (currentPhoto == null) {
            WowLog.error(TAG, "generate bitmap error: loadPhoto mPhoto is null")
            return false
        }

        // 保存照片的真实宽度
        photoRealWidth = currentPhoto.width.toFloat()

        // 计算缩放比例
        val bottomMargin = layerConfig?.canvas?.bottomMargin
        // calculateScale receives the bottom margin and the screen size stored by generate; its
        // result scales both the margin below and every layer.
        scale = calculateScale(
            context,
            currentPhoto.width,
            currentPhoto.height,
            bottomMargin,
            screenWidth,
            screenHeight
        )

        // 计算真实高度（包含底部边距）
        val height = currentPhoto.height
        // Example: a 4000x3000 photo with bottomMargin 200 and scale 1.5 gives 3000 + 300 = 3300,
        // which adds a band below the photo; a null or non-positive margin leaves the height at
        // 3000.
        photoRealHeight = if (bottomMargin != null && bottomMargin > 0) {
            (height + bottomMargin * scale)
        } else {
            height.toFloat()
        }

        WowLog.debug(TAG, "loadPhoto: mPhotoRealHeight: $photoRealHeight mScale: $scale")

        // Stops on a zero-size image before any layout or bitmap of that size is made.
        if (photoRealWidth <= 0 || photoRealHeight <= 0) {
            WowLog.error(TAG, "generate bitmap error: mPhotoRealWidth: $photoRealWidth mPhotoRealHeight: $photoRealHeight")
            return false
        }

        return true
    }

    /**
     * 生成水印bitmap
     */
    private fun generateWatermarkBitmap(): Bitmap? {
        val config = layerConfig ?: return null
        photo ?: return null

        // Uses the current activity as the view context when there is one, and otherwise the
        // application context.
        val context = WowApp.getCurrentActivity() ?: WowApp.getApplication()?.applicationContext
        if (context == null) {
            WowLog.error(TAG, "generateWatermarkBitmap error: context is null")
            return null
        }

        // 创建ConstraintLayout
        val relativeLayout = ConstraintLayout(context)
        // The width is fixed to the photo width; the height wraps here but is forced to
        // photoRealHeight by the exact measure below.
        relativeLayout.layoutParams = ViewGroup.LayoutParams(
            photoRealWidth.toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 确保canvas不为null，如果为空则使用默认值
        val canvasConfig = config.canvas
        // A missing canvas or background falls back to white.
        val background = canvasConfig?.background ?: "#FFFFFF"
        val backgroundColor = parseColor(background)

        // 设置背景
        relativeLayout.setBackgroundColor(backgroundColor)

        // 添加图层
        addLayerViews(context, relativeLayout)

        // 测量布局
        try {
            // toInt truncates the floats, so a height of 3300.7 becomes 3300 for the measure, the
            // layout and the bitmap alike, which keeps all three the same size.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(photoRealWidth.toInt(), View.MeasureSpec.EXACTLY)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(photoRealHeight.toInt(), View.MeasureSpec.EXACTLY)
            relativeLayout.measure(widthSpec, heightSpec)
            relativeLayout.layout(0, 0, photoRealWidth.toInt(), photoRealHeight.toInt())

            // 创建bitmap并绘制
            val bitmap = Bitmap.createBitmap(
                photoRealWidth.toInt(),
                photoRealHeight.toInt(),
                Bitmap.Config.ARGB_8888
            )
            // The canvas is filled with the background color first, so areas that no view covers
            // still get the configured color.
            val canvas = Canvas(bitmap)

            // 先绘制背景色
            canvas.drawColor(backgroundColor)
            // 然后绘制所有子视图
            relativeLayout.draw(canvas)

            WowLog.debug(TAG, "generateWatermarkBitmap success: width=$photoRealWidth, height=$photoRealHeight")
            return bitmap
        } catch (e: Exception) {
            // Any layout or drawing exception, such as one from createBitmap, returns null, and
            // generate then reports code 4.
            e.printStackTrace()
            WowLog.error(TAG, "generateWatermarkBitmap error: ${e.message}")
            return null
        }
    }

    /**
     * 添加照片视图
     */
    private fun addPhotoView(context: Context, relativeLayout: ConstraintLayout) {
        // Pins a photo view to the top-left with its size locked to photoRealWidth by
        // photoRealHeight; FIT_START keeps the image at the top when the view is taller than the
        // photo, as it is with a bottom margin.
        val photoView = ImageView(context)
        photoView.id = View.generateViewId()
        photoView.setImageBitmap(photo)
        photoView.scaleType = ImageView.ScaleType.FIT_START

        relativeLayout.addView(photoView)
        val constraintSet = ConstraintSet().apply {
            clone(relativeLayout)
            // 水平方向约束到左侧
            connect(photoView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            // 垂直方向约束到顶部
            connect(photoView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(photoView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            // 锁定宽高
            constrainWidth(photoView.id, photoRealWidth.toInt())
            constrainHeight(photoView.id, photoRealHeight.toInt())
        }
        // applyTo must come after addView, because the constraint set is cloned from the layout's
        // current children.
        constraintSet.applyTo(relativeLayout)
    }

    /**
     * 添加所有图层视图（按zIndex排序）
     */
    private fun addLayerViews(context: Context, relativeLayout: ConstraintLayout) {
        val layers = layerConfig?.layers ?: return

        // 按zIndex升序排序（zIndex小的先添加，大的后添加在上层）
        val sortedLayers = layers.sortedBy { it.zIndex ?: 0 }

        for (layer in sortedLayers) {
            // Each builder gets the shared scale, and the photo-based types also get the decoded
            // photo; an unknown type is logged and skipped without failing generate.
            when (layer.type) {
                "textView" -> addTextView(context, relativeLayout, layer, scale)
                "imageView" -> addImageView(context, relativeLayout, layer, scale)
                "inputTextView" -> addInputTextView(context, relativeLayout, layer, scale)
                "paramImageView" -> addParamImageView(context, relativeLayout, layer, photo, scale)
                "inputImageView" -> addBitmapImageView(context, relativeLayout, layer, photo, scale)
                else -> WowLog.warn(TAG, "Unknown layer type: ${layer.type}")
            }
        }
    }

    /**
     * 保存bitmap到文件
     */
    private fun saveBitmap(context: Context, bitmap: Bitmap, destPath: String): Boolean {
        try {
            val destFile = File(destPath)
            val uri = Uri.fromFile(destFile)

            // Writes at maximum JPEG quality through a file Uri; success is judged by the file on
            // disk, so a missing or zero-length file counts as a failure.
            BitmapUtils.writeBitmapToUri(
                context,
                bitmap,
                uri,
                Bitmap.CompressFormat.JPEG,
                100
            )

            // 检查文件是否有效
            if (!destFile.exists() || destFile.length() <= 0) {
                WowLog.error(TAG, "generate bitmap error: destFile is empty")
                return false
            }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
            WowLog.error(TAG, "generate bitmap error: write bitmap error")
            return false
        }
    }

    companion object {
        private const val TAG = "ImageWaterMarkGeneratorByProtocol"
    }
}
