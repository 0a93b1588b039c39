/*
 * Builds a watermarked copy of a photo by drawing the photo and a bottom watermark strip into one
 * bitmap and saving it as a JPEG. The entry point parses the timestamp and hybrid-raw flag,
 * decodes the source file, inflates and sizes a layout, lays each view out by hand, draws the
 * layout onto a canvas and writes the result. All sizes come from preview dimension resources
 * multiplied by one scale factor, which is the photo width divided by the display width. Calls
 * must run in the order parse, load, init, compose, save, because each step reads fields that the
 * step before it set. Every success or failure path ends by reporting to the callback and calling
 * release.
 */
package com.alibaba.wow.media.editor.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.media.editor.R
import com.alibaba.wow.media.editor.utils.BitmapUtils
import com.alibaba.wow.media.editor.utils.DisplayUtils
import com.alibaba.wow.media.editor.utils.WowLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageWaterMarkGenerator : WaterMarkGenerator {

    /**
     * Identifies this generator as the bitmap-based one.
     */
    override fun getName(): String {
        return "bitmap"
    }

    companion object {

        private const val TAG = "ImageWaterMarkGenerator"
    }

    /**
     * These view references are set by initViews and set back to null by release, so they only
     * hold values during one generate call.
     */
    private var previewView: View? = null
    private var waterMarkLayout: ViewGroup? = null
    private var photoImageView: ImageView? = null
    private var brandImageView: ImageView? = null
    private var hybridRawImageView: ImageView? = null
    private var dateTextView: TextView? = null

    private var photoBitmap: Bitmap? = null
    private var callback: WaterMarkGenerator.Callback? = null
    private var context: Context? = null

    //水印图片宽度
    private var photoWidth: Float = 0f

    //水印图片高度（照片高度 + 底部水印高度）
    private var photoHeight: Float = 0f

    //底部水印控件预览高度
    private var previewHeight: Float = 0f

    //底部水印控件实际高度
    private var waterMarkRealHeight: Float = 0f


    //品牌Logo预览宽度
    private var brandWidthPreview: Float = 0f
    //品牌Logo实际宽度
    private var brandWidthReal: Float = 0f

    //品牌Logo预览高度
    private var brandHeightPreview: Float = 0f
    //品牌Logo实际高度
    private var brandHeightReal: Float = 0f

    /**
     * Set from the parsed params before initViews runs; it controls whether the RAW logo is shown
     * and whether its height is reserved inside the strip.
     */
    private var hybridRaw: Boolean = false
    //RAW Logo预览宽度
    private var hybridRawWidthPreview: Float = 0f
    //RAW Logo实际宽度
    private var hybridRawWidthReal: Float = 0f

    //RAW Logo预览高度
    private var hybridRawHeightPreview: Float = 0f
    //RAW Logo实际高度
    private var hybridRawHeightReal: Float = 0f

    //距离底部的距离
    private var hybridRawMarginBottomPreview: Float = 0f
    //距离底部的实际
    private var hybridRawMarginBottomReal: Float = 0f


    //日期最大宽度预览大小
    private var datePreviewWidth: Float = 0f
    //日期最大宽度实际大小
    private var dateWidthReal: Float = 0f

    //日期最大Height预览大小
    private var datePreviewHeight: Float = 0f
    //日期最大Height实际大小
    private var dateHeightReal: Float = 0f

    //日期最大文字预览大小
    private var datePreviewTextSize: Float = 0f
    //日期最大文字实际大小
    private var dateRealTextSize: Float = 0f


    private var dateMarginEndPreview: Float = 0f
    private var dateMarginEndReal: Float = 0f


    /**
     * The ratio from preview pixels to output pixels, for example a 4000 px wide photo on a 1080
     * px wide display gives a scale of about 3.70.
     */
    private var scale: Float = 0f
    /**
     * Despite its name, this holds the display width in pixels, read from
     * DisplayUtils.getDisplayWidth.
     */
    private var screenDensity: Float = 0f


    private var dateText: String? = null

    /**
     * Pattern used to turn the timestamp into the watermark date, for example "2023.05.01 14:30".
     */
    private var dateFormat: String = "yyyy.MM.dd HH:mm"

    /**
     * 解析传递的参数
     */
    private fun parseParams(waterMarkParamsString: String?) {
        // Both fields are reset first so that values from an earlier call are not carried over
        // when parsing or formatting fails.
        hybridRaw = false
        dateText = null
        // A null or unparseable params string is expected to yield null here, which leaves the
        // date empty and the RAW logo hidden.
        val waterMarkParams = JSON.parseObject(waterMarkParamsString, ImageWaterMarkParams::class.java)
        if (waterMarkParams != null) {
            val timestamp = waterMarkParams.timestamp
            try {
                //TODO 这里会被吞错误,加上错误回传
                val outDate = Date(timestamp)
                val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
                // If formatting fails, dateText stays null.
                dateText = simpleDateFormat.format(outDate)
                WowLog.d(
                    TAG,
                    "analysisParams: mTimestamp: $dateText"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.e(
                    TAG,
                    "analysisParams: date format error, date: $timestamp mDateFormat: $dateFormat "
                )
            }
            // A missing flag counts as false.
            hybridRaw = waterMarkParams.isHybridRaw ?: false
        } else {
            WowLog.e(
                TAG,
                "analysisParams: waterMarkParams is null"
            )
        }
    }

    /**
     * Lays out every view at output size and renders the tree to a new ARGB_8888 bitmap; returns
     * null if bitmap creation or drawing throws.
     */
    private fun composeBitmap(): Bitmap? {

        photoWidth = photoRealWidth
        // The output canvas is the photo plus the strip below it, so a 4000x3000 photo with a 222
        // px strip gives a 4000x3222 bitmap.
        photoHeight = photoRealHeight + waterMarkRealHeight

        //执行测量
        previewView?.measure(0, 0)
        //执行布局
        previewView?.layout(0, 0, photoWidth.toInt(), photoHeight.toInt())

        // measure(0, 0) passes an unspecified spec; the explicit layout calls that follow decide
        // the final bounds.
        photoImageView?.measure(0, 0)
        photoImageView?.layout(0, 0, photoRealWidth.toInt(), photoRealHeight.toInt())

        waterMarkLayout?.measure(0, 0)
        waterMarkLayout?.layout(0, photoRealHeight.toInt(), photoWidth.toInt(), photoHeight.toInt())

        brandImageView?.measure(0, 0)
        // Child coordinates below are inside the strip, where 0 is its top edge and
        // waterMarkRealHeight is its bottom edge.
        val brandLeft = 0
        val brandRight = brandWidthReal.toInt()
        // The brand logo is vertically centred in the strip and placed against its left edge.
        val brandTop = waterMarkRealHeight / 2 - brandHeightReal / 2
        val brandBottom = waterMarkRealHeight / 2 + brandHeightReal / 2
        brandImageView?.layout(brandLeft, brandTop.toInt(), brandRight, brandBottom.toInt())
        // When the RAW logo is shown, its height plus its bottom margin is stacked above the date,
        // and the whole stack is centred.
        val hybridSpace = if (hybridRaw) {
            hybridRawHeightReal + hybridRawMarginBottomReal
        } else 0f
        // Example with a 222 px strip, a 74 px date, a 37 px RAW logo and a 10 px margin: (222 -
        // 47 - 74) / 2 = 50.5. Without the logo it is (222 - 74) / 2 = 74.
        val marginVertical = (waterMarkRealHeight - hybridSpace - dateHeightReal) / 2

        if (hybridRaw) {
            hybridRawImageView?.measure(0, 0)
            // The logo is aligned to the right, with the same end margin as the date. In the
            // example it spans 50 to 87 vertically, which leaves the 10 px margin above the date.
            val hybridRawLeft = (photoWidth - hybridRawWidthReal - dateMarginEndReal).toInt()
            val hybridRawTop = marginVertical.toInt()
            val hybridRawRight = (photoWidth - dateMarginEndReal).toInt()
            val hybridRawBottom = (marginVertical + hybridRawHeightReal).toInt()
            hybridRawImageView?.layout(hybridRawLeft, hybridRawTop,
                    hybridRawRight, hybridRawBottom)
            WowLog.d(
                TAG,
                "generate HybridRawIv rect : left: $hybridRawLeft top: $hybridRawTop right: $hybridRawRight bottom: $hybridRawBottom marginVertical: $marginVertical"
            )
        }

        dateTextView?.measure(0, 0)
        // The date box ends dateMarginEndReal from the right edge. Its top in the example is 222 -
        // 50.5 - 74 = 97.5, which is truncated to 97.
        val left = (photoWidth - dateWidthReal - dateMarginEndReal).toInt()
        val top = (waterMarkRealHeight - marginVertical - dateHeightReal).toInt()
        val right = (photoWidth - dateMarginEndReal).toInt()
        val bottom = (waterMarkRealHeight - marginVertical).toInt()

        dateTextView?.layout(left, top, right, bottom
        )

        // A null dateText from failed parsing or formatting leaves the date blank.
        dateTextView?.text = dateText

        WowLog.d(
            TAG,
            "generate DateTv : left: $left top: $top right: $right bottom: $bottom  marginVertical: $marginVertical"
        )
        try {
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    photoWidth.toInt(),
                    photoHeight.toInt(),
                    Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(bitmap)
            val backgroundColor =
                if (previewView == null) -1
                else previewView!!.context.resources.getColor(R.color.water_mark_background_color)
            canvas.drawColor(backgroundColor)
            // The strip background color is painted first, and then the view tree is drawn over
            // it.
            previewView?.draw(canvas)
            WowLog.d(
                TAG,
                "generate: " + bitmap + " mWaterMarkPhotoWidth:" + photoWidth + " mWaterMarkPhotoHeight:" + photoHeight + " mWaterMarkRealHeight:" + waterMarkRealHeight
            )
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Inflates the layout without a parent, reads the preview dimensions and scales them to output
     * size. It needs photoRealWidth from loadPhoto and hybridRaw from parseParams.
     */
    private fun initViews(context: Context) {
        previewView = LayoutInflater.from(context).inflate(R.layout.layout_water_mark, null, false)
        photoImageView = previewView?.findViewById(R.id.water_mark_photo_iv)
        brandImageView = previewView?.findViewById(R.id.water_mark_brand_iv)
        hybridRawImageView = previewView?.findViewById(R.id.water_mark_super_raw_iv)

        dateTextView = previewView?.findViewById(R.id.water_mark_date_tv)
        waterMarkLayout = previewView?.findViewById(R.id.water_mark_layout)

        previewHeight = context.resources.getDimension(R.dimen.water_mark_preview_height)
        brandHeightPreview = context.resources.getDimension(R.dimen.water_mark_brand_height)
        brandWidthPreview = context.resources.getDimension(R.dimen.water_mark_brand_width)
        hybridRawWidthPreview = context.resources.getDimension(R.dimen.water_mark_hybrid_raw_width)
        hybridRawHeightPreview = context.resources.getDimension(R.dimen.water_mark_hybrid_raw_height)
        hybridRawMarginBottomPreview = context.resources.getDimension(
            R.dimen.water_mark_hybrid_raw_margin_bottom)
        datePreviewHeight = context.resources.getDimension(R.dimen.water_mark_date_height)
        datePreviewWidth = context.resources.getDimension(R.dimen.water_mark_date_width)
        datePreviewTextSize = context.resources.getDimension(R.dimen.water_mark_date_text_size)
        dateMarginEndPreview = context.resources.getDimension(R.dimen.water_mark_date_margin_end)

        screenDensity = DisplayUtils.getDisplayWidth(context).toFloat()
        // If the display width were 0, the division would give infinity or NaN and every scaled
        // size would be unusable.
        scale = photoRealWidth / screenDensity

        waterMarkRealHeight = previewHeight * scale

        brandHeightReal = brandHeightPreview * scale
        brandWidthReal = brandWidthPreview * scale

        hybridRawWidthReal = hybridRawWidthPreview * scale
        hybridRawHeightReal = hybridRawHeightPreview * scale
        hybridRawMarginBottomReal = hybridRawMarginBottomPreview * scale

        dateWidthReal = datePreviewWidth * scale
        dateHeightReal = datePreviewHeight * scale
        dateRealTextSize = datePreviewTextSize * scale
        dateMarginEndReal = dateMarginEndPreview * scale

        // The text size is set directly in pixels.
        dateTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateRealTextSize)

        // The brand logo is set on every call, unlike the RAW logo, which depends on the flag.
        brandImageView?.setImageResource(R.drawable.ic_image_water_mark_brand)

        if (hybridRaw) {
            hybridRawImageView?.setVisibility(View.VISIBLE)
            hybridRawImageView?.setImageResource(R.drawable.ic_image_water_mark_hybrid_raw)
        } else {
            hybridRawImageView?.setVisibility(View.GONE)
        }

        WowLog.d(
            TAG,
            "init: mWaterMarkDatePreviewTextSize: $datePreviewTextSize mWaterMarkDateRealTextSize: $dateRealTextSize mScale: $scale"
        )
        // The photo is attached here because loadPhoto runs before the views exist.
        photoImageView?.setImageBitmap(photoBitmap)
    }

    private var photoRealWidth = 0f
    private var photoRealHeight = 0f

    /**
     * Decodes the full-size source so that its pixel dimensions become the output width and photo
     * height. If decoding fails, it reports code "3" and releases, and generate then stops on the
     * null bitmap.
     */
    private fun loadPhoto(path: String) {
        photoBitmap = BitmapFactory.decodeFile(path)
        if (null != photoBitmap) {
            photoRealWidth = photoBitmap!!.width.toFloat()
            photoRealHeight = photoBitmap!!.height.toFloat()
            photoImageView?.setImageBitmap(photoBitmap)
            WowLog.d(
                TAG,
                "loadPhoto: " + photoBitmap + " mPhotoRealWidth: " + photoRealWidth + "  mPhotoRealHeight: " + photoRealHeight
            )
        } else {
            callback?.onError("3", "photo file is null", "photo file is null")
            release()
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100. Success is decided by checking that the file
     * exists and is non-empty, not by a return value from the write.
     */
    private fun saveBitmap(context: Context, bitmap: Bitmap, wmPath: String) {
        //将bitmap转为jpg图片保存到指定位置
        try {
            val wmFile = File(wmPath)
            val destinationUri = Uri.fromFile(wmFile)
            BitmapUtils.writeBitmapToUri(
                context, bitmap,
                destinationUri, Bitmap.CompressFormat.JPEG, 100
            )

            // The file check catches writes that did not throw but produced no data.
            if (wmFile.exists() && wmFile.length() > 0) {
                callback?.onSuccess()
                release()
            } else {
                callback?.onError(
                    "-5",
                    "write bitmap error, destFile is empty",
                    "write bitmap error, destFile is empty"
                )
                release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError("-5", "write bitmap error, message: " + e.message, "write bitmap error")
            release()
        }
    }

    /**
     * Runs the whole pipeline synchronously on the calling thread and reports the outcome through
     * the callback given here.
     */
    override fun generate(
        srcPath: String, destPath: String, params: String?,
        callback: WaterMarkGenerator.Callback
    ) {
        val activity = WowApp.getCurrentActivity()
        // The current activity is preferred; the application context is the fallback.
        val context = activity ?: WowApp.getApplication()
        this.context = context
        // No callback is stored on this path, so the error is reported directly through the
        // argument.
        if (null == context) {
            callback.onError("1", "context is null", "context is null")
            return
        }
        this.callback = callback
        parseParams(params)
        loadPhoto(srcPath)
        if (null == photoBitmap) {
            return
        }
        initViews(context)
        val bitmap = composeBitmap()
        if (null != bitmap) {
            saveBitmap(context, bitmap, destPath)
        } else {
            // Composition failure is reported as code "4", and release then frees the decoded
            // photo.
            this.callback?.onError("4", "generate bitmap error", "generate bitmap error")
            release()
        }
    }

    /**
     * Only logs; it does not stop a running generate call.
     */
    override fun cancel() {
        WowLog.i(TAG, "cancel")
    }

    /**
     * Drops all view references and recycles the decoded photo so its pixel memory is freed right
     * away. It is called at the end of every generate outcome, including inside loadPhoto and
     * saveBitmap.
     */
    override fun release() {
        WowLog.i(TAG, "release memory")
        previewView = null
        waterMarkLayout = null
        photoImageView = null
        brandImageView = null
        hybridRawImageView = null

        dateTextView = null

        // Recycling makes the photo bitmap unusable, so any view still showing it must not be
        // drawn after this point.
        photoBitmap?.recycle()
        photoBitmap = null
        context = null
    }
}
