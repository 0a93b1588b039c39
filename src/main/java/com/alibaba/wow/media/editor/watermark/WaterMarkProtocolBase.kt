/*
 * Turns a JSON parameter string into a watermark drawn as child views of a ConstraintLayout.
 * loadLayerConfig parses the parameters, checks the style name against a fixed list and reads that
 * style's layer config from assets; callers then pass each layer to one of the add* methods. Each
 * add* method creates an ImageView or TextView, applies alpha, radius and text styling, adds it to
 * the layout and positions it with applyConstraints, multiplying every config size by a shared
 * scale. The parsed parameters sit in the companion's currentParams, so loadLayerConfig must run
 * before addInputTextView or the brand case of addParamImageView can show camera data.
 */
package com.alibaba.wow.media.editor.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.media.editor.utils.WowLog
import com.alibaba.wow.media.editor.utils.setFontFromAsset
import com.alibaba.wow.media.editor.utils.setFontWeight
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Open base class; all add* helpers are public or open for subclasses that build a specific
 * style's layout.
 */
open class WaterMarkProtocolBase {

    companion object {
        private const val TAG = "WaterMarkGenerator"

        // 支持的水印样式列表（JSON样式名）
        const val standardStyle = "standard" // 标准版本
        const val imagingParametersStyle = "imaging_parameters" // 成像参数
        const val timeStyle = "time" // 时间
        const val brandStyle = "brand" // 品牌
        const val standard2Style = "standard_2" // 标准版本2
        const val imagingParameters2Style = "imaging_parameters_2" // 成像参数2
        const val newYearBrand1Style = "new_year_brand_1" // 新年品牌1
        const val newYearBrand2Style = "new_year_brand_2" // 新年品牌2
        const val time2Style = "time_2" // 时间2
        const val brand2Style = "brand_2" // 品牌2

        // 视频专用水印样式（带video_前缀）
        const val videoStandard2Style = "video_standard_2" // 视频标准版本2
        const val videoImagingParameters2Style = "video_imaging_parameters_2" // 视频成像参数2
        const val videoNewYearBrand1Style = "video_new_year_brand_1" // 视频新年品牌1

        // 混合水印样式
        const val standardHybridStyle = "standard_hybrid" // 标准版本混合
        const val imagingParametersHybridStyle = "imaging_parameters_hybrid" // 成像参数混合
        const val standard2HybridStyle = "standard_2_hybrid" // 标准版本2混合
        const val imagingParameters2HybridStyle = "imaging_parameters_2_hybrid" // 成像参数2混合

        // 当前解析的参数（用于格式化输入参数）
        var currentParams: WaterMarkProtocolParams? = null

        /**
         * Maps only the four standard and imaging-parameter styles to their hybrid names, e.g.
         * ("standard_2", true) gives "standard_2_hybrid", while ("time", true) and any style with
         * isHybrid false come back unchanged.
         */
        fun toHybridStyle(style: String, isHybrid: Boolean): String {
            if (!isHybrid) return style
            return when (style) {
                standardStyle -> standardHybridStyle
                imagingParametersStyle -> imagingParametersHybridStyle
                standard2Style -> standard2HybridStyle
                imagingParameters2Style -> imagingParameters2HybridStyle
                else -> style  // 其他样式原样返回
            }
        }

        /**
         * Returns the factor that turns config sizes into pixels; screenHeight appears only in the
         * log line.
         */
        fun calculateScale(
            context: Context,
            imgWidth: Int,
            imgHeight: Int,
            bottomMargin: Int? = null,
            screenWidth: Float,
            screenHeight: Float
        ): Float {
            // An image with width less than height uses width: 1080 px, density 3, screenWidth 360
            // gives 1080*3/360 = 9. Otherwise, including squares, height is divided by screenWidth
            // minus the scaled bottom margin: 1080*3/(360-20*3) = 10.8; a null or non-positive
            // margin counts as 0.
            val scale = if (imgWidth < imgHeight) {
                // 竖屏图片, 按宽度进行缩放
                imgWidth * context.resources.displayMetrics.density / screenWidth
            } else {
                (imgHeight * context.resources.displayMetrics.density) / (screenWidth.toInt() - ((if (bottomMargin != null && bottomMargin > 0) bottomMargin else 0) * context.resources.displayMetrics.density))
            }
            WowLog.debug(TAG, "getScale: picture size: $imgWidth * $imgHeight bottomMargin: $bottomMargin screenWidth: $screenWidth  screenHeight: $screenHeight scale: $scale density: ${context.resources.displayMetrics.density}")
            return scale
        }
    }

    /**
     * Layers with a null or empty imageName are skipped with a warning, so no view is added for
     * them.
     */
    fun addImageView(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, scale: Float) {
        val imageName = layer.imageName ?: ""
        if (imageName.isEmpty()) {
            WowLog.warn(TAG, "addImageView: empty image name")
            return
        }

        addImageViewWithName(context, rootLayout, layer, imageName, scale)
    }

    /**
     * Style and image are set before addView, and the image is loaded before applyConstraints,
     * because applyConstraints reads the drawable's intrinsic size to derive a missing height.
     */
    private fun addImageViewWithName(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, imageName: String, scale: Float) {
        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        applyLayerStyle(imageView, layer, scale)
        loadImageResource(context, imageView, imageName)

        rootLayout.addView(imageView)
        applyConstraints(rootLayout, imageView, layer.constraints, scale)

        WowLog.debug(TAG, "executeAddImage added: imageName: $imageName, w=${imageView.measuredWidth}, h=${imageView.measuredHeight}")
    }

    /**
     * The bitmap may be null, which leaves the view empty; unlike the other image helpers no scale
     * type is set, so the ImageView default applies.
     */
    fun addBitmapImageView(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, bm: Bitmap?, scale: Float) {
        // 添加图片视图
        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.setImageBitmap(bm)
        applyLayerStyle(imageView, layer, scale)
        rootLayout.addView(imageView)
        applyConstraints(rootLayout, imageView, layer.constraints, scale)
    }

    /**
     * Shows a value formatted from currentParams according to inputParam.name; a null inputParam
     * or an empty name adds no view at all.
     */
    fun addInputTextView(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, scale: Float) {
        // 添加输入参数视图
        val inputParam = layer.inputParam ?: run {
            WowLog.warn(TAG, "addInputTextView: empty input param name")
            return
        }
        val paramName = inputParam.name
        if (paramName.isNullOrEmpty()) {
            WowLog.warn(TAG, "addInputTextView: empty input param name")
            return
        }

        val memoView = TextView(context)
        memoView.id = View.generateViewId()

        // 先应用图层通用样式（alpha, background等）
        applyLayerStyle(memoView, layer, scale)

        // 再设置文字属性（color, fontSize, fontWeight等）
        applyTextProperties(context, memoView, layer, scale)

        // 格式化输入参数文本；缺少相机信息时文本为空
        val params = currentParams
        // With no parsed params the text is never set, yet the view is still added and
        // constrained.
        if (params != null) {
            // Each camera case yields null when cameraInfo is null, which the TextView shows as
            // empty. Missing single fields fall back to ISO 0, focus 16, aperture 2.2 and shutter
            // 0; picAllParam falls back to 0 for focus and aperture, e.g. focus 26, aperture 1.8,
            // shutter 10 ms, ISO 100 gives "26mm  f/1.8  1/100s  ISO100". String.format uses the
            // default locale, so the decimal separator follows it.
            val text = when (inputParam.name) {
                "timestamp" -> {
                    // 格式化时间戳
                    try {
                        if (params.timestamp > 0) {
                            // The timestamp is read as milliseconds by Date; zero or negative
                            // gives empty text, and a pattern SimpleDateFormat rejects with
                            // IllegalArgumentException also gives empty text.
                            SimpleDateFormat(inputParam.format, Locale.getDefault()).format(Date(params.timestamp))
                        } else {
                            ""
                        }
                    } catch (e: IllegalArgumentException) {
                        ""
                    }
                }

                "isoParam" -> params.cameraInfo?.let { cameraInfo -> (cameraInfo.ISO ?: 0).toString() }

                "focusParam" -> params.cameraInfo?.let { cameraInfo -> (cameraInfo.focus ?: 16).toString() }

                "apertureParam" -> params.cameraInfo?.let { cameraInfo -> String.format("%.1f", cameraInfo.aperture ?: 2.2) }

                "shutterParam" -> params.cameraInfo?.let { cameraInfo ->
                    formatShutter(cameraInfo.shutter ?: 0)
                }

                "picAllParam" -> params.cameraInfo?.let { cameraInfo ->
                    val shutter = formatShutter(cameraInfo.shutter ?: 0)
                    "${cameraInfo.focus ?: 0}mm  f/${String.format("%.1f", cameraInfo.aperture ?: 0.0)}  ${shutter}s  ISO${cameraInfo.ISO ?: 0}"
                }

                "videoAllParam" -> params.cameraInfo?.let { cameraInfo ->
                    "${cameraInfo.focus ?: 16}mm  f/${String.format("%.1f", cameraInfo.aperture ?: 2.2)}"
                }

                else -> ""
            }
            memoView.text = text
        }

        rootLayout.addView(memoView)
        applyConstraints(rootLayout, memoView, layer.constraints, scale)
    }

    /**
     * A null layer.text becomes an empty string, so the view is always added.
     */
    fun addTextView(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, scale: Float) {
        // 添加静态文字视图
        val memoView = TextView(context)
        memoView.id = View.generateViewId()

        // 先应用图层通用样式（alpha, background等）
        applyLayerStyle(memoView, layer, scale)

        // 再设置文字属性（color, fontSize, fontWeight等）
        applyTextProperties(context, memoView, layer, scale)

        // 使用静态text值
        memoView.text = layer.text ?: ""
        rootLayout.addView(memoView)
        applyConstraints(rootLayout, memoView, layer.constraints, scale)
    }

    /**
     * Picks a drawable name from imageParams and the input image; a null imageParams, an empty
     * name or a null bitmap for the ratio type add no view.
     */
    fun addParamImageView(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, inputBitmap: Bitmap?, scale: Float) {
        // 添加参数图片视图（支持2种参数类型）
        val inputParam = layer.imageParams ?: run {
            WowLog.warn(TAG, "addParamImageView: empty imageParams or name")
            return
        }
        val paramName = inputParam.name
        if (paramName.isNullOrEmpty()) {
            WowLog.warn(TAG, "addParamImageView: empty imageParams or name")
            return
        }

        // 根据参数类型动态生成图片资源名称
        val imageName = when (inputParam.paramType) {
            "ratio" -> {
                // 高宽比：需要inputBitmap来判断宽高比
                if (inputBitmap == null) {
                    WowLog.warn(TAG, "addParamImageView: inputBitmap is null for ratio type")
                    return
                }
                // 宽高比 > 1.0 为横版，否则为竖版
                if (inputBitmap.width.toFloat() / inputBitmap.height > 1) "${paramName}_horizontal" else "${paramName}_vertical"
            }

            "brand" -> {
                // 品牌：使用 currentParams.cameraInfo.device，缺省为 quark
                val device = currentParams?.cameraInfo?.device ?: "quark"
                "${device}_${paramName}"
            }

            else -> {
                // Unknown types still add a view, using the bare param name as the drawable name.
                WowLog.warn(TAG, "addParamImageView: unsupported paramType: ${inputParam.paramType}")
                paramName
            }
        }

        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // 先应用图层通用样式（alpha, radius, background等）
        applyLayerStyle(imageView, layer, scale)

        // 最后加载图片资源
        loadImageResource(context, imageView, imageName)

        rootLayout.addView(imageView)
        applyConstraints(rootLayout, imageView, layer.constraints, scale)

        WowLog.debug(TAG, "ParamImageView added: imageName=$imageName, w=${imageView.measuredWidth}, h=${imageView.measuredHeight}")
    }

    /**
     * Same as addParamImageView but takes the orientation from the video size; only "ratio" is
     * handled, so "brand" falls to the else branch and uses the bare name.
     */
    fun addParamImageViewForVideo(context: Context, rootLayout: ConstraintLayout, layer: LayerItemConfig, videoWidth: Int, videoHeight: Int, scale: Float) {
        // 添加视频专用参数图片视图（支持高宽比类型）
        val inputParam = layer.imageParams ?: run {
            WowLog.warn(TAG, "addParamImageViewForVideo: empty imageParams or name")
            return
        }
        val paramName = inputParam.name
        if (paramName.isNullOrEmpty()) {
            WowLog.warn(TAG, "addParamImageViewForVideo: empty imageParams or name")
            return
        }

        // 根据视频宽高比动态生成图片资源名称
        val imageName = when (inputParam.paramType) {
            "ratio" -> {
                // 高宽比：根据视频尺寸判断横版/竖版
                // 判断逻辑：宽高比 > 1.0 为横版，否则为竖版
                if (videoWidth.toFloat() / videoHeight > 1) "${paramName}_horizontal" else "${paramName}_vertical"
            }
            else -> {
                WowLog.warn(TAG, "addParamImageViewForVideo: unsupported paramType: ${inputParam.paramType}")
                paramName
            }
        }

        val imageView = ImageView(context)
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        // 先应用图层通用样式（alpha, radius, background等）
        applyLayerStyle(imageView, layer, scale)

        // 最后加载图片资源
        loadImageResource(context, imageView, imageName)

        rootLayout.addView(imageView)
        applyConstraints(rootLayout, imageView, layer.constraints, scale)

        WowLog.debug(TAG, "ParamImageViewForVideo added: imageName=$imageName, videoRatio=${videoWidth.toFloat() / videoHeight}, w=${imageView.measuredWidth}, h=${imageView.measuredHeight}")
    }

    /**
     * 从assets读取配置文件
     * 解析配置文件
     */
    fun loadLayerConfig(configJson: String?): LayerConfig? {
        // 解析WaterMarkProtocolParams实体
        val params = JSON.parseObject(configJson, WaterMarkProtocolParams::class.java)
        // Stored before the null check, so a failed parse also clears params left by an earlier
        // call.
        currentParams = params
        if (params == null) {
            WowLog.error(TAG, "generate bitmap error: analysisParams error")
            return null
        }
        if (params.watermarkStyle.isEmpty()) {
            WowLog.error(TAG, "generate bitmap error: watermarkStyle.isEmpty")
            return null
        }
        // Names must match the list in isSupportedStyle exactly, with case; anything else stops
        // here before any asset is read.
        if (!isSupportedStyle(params.watermarkStyle)) {
            WowLog.error(TAG, "generate bitmap error: not support watermarkStyle: ${params.watermarkStyle}")
            return null
        }

        // 加载配置文件
        val context = WowApp.getApplication()
        // The style name becomes the asset path, e.g. "standard_2" reads
        // "watermark/standard_2.json"; a missing file makes readAssetText return null, and the
        // method then returns null.
        val json = readAssetText(context, "watermark/" + params.watermarkStyle + ".json")
        // Malformed config JSON is caught and logged, and the method returns null as for a missing
        // file.
        try {
            if (!json.isNullOrEmpty()) {
                return JSON.parseObject(json, LayerConfig::class.java)
            }
        } catch (e: Exception) {
            WowLog.error(TAG, "analysisParams error: " + e.message)
            e.printStackTrace()
        }
        return null
    }

    /**
     * 检查是否是支持的样式
     */
    fun isSupportedStyle(styleName: String): Boolean {
        // Seventeen names are accepted: ten photo styles, three video styles and four hybrid
        // styles.
        return when (styleName) {
            standardStyle, imagingParametersStyle, timeStyle, brandStyle, standard2Style, imagingParameters2Style, newYearBrand1Style, newYearBrand2Style, time2Style, brand2Style, videoStandard2Style, videoImagingParameters2Style, videoNewYearBrand1Style,

                // 混合水印样式
            standardHybridStyle, imagingParametersHybridStyle, standard2HybridStyle, imagingParameters2HybridStyle -> true

            else -> false
        }
    }

    /**
     * 应用约束配置
     * - 支持Constraints配置
     */
    fun applyConstraints(layout: ConstraintLayout, view: View, constraints: ConstraintsConfig?, scale: Float) {
        // A null config leaves the view in the layout with no constraints at all.
        constraints ?: return

        // clone copies the constraints of the layout's current children and applyTo rewrites them
        // all, so the view must already be a child and every call reapplies the whole set.
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)

        // Apply margins
        constraints.marginLeft?.let { constraintSet.setMargin(view.id, ConstraintSet.LEFT, (it * scale).toInt()) }
        // Margins are scaled and truncated, e.g. 12 with scale 2.5 gives 30 px; ConstraintLayout
        // uses a margin only on a side that is also connected below.
        constraints.marginTop?.let { constraintSet.setMargin(view.id, ConstraintSet.TOP, (it * scale).toInt()) }
        constraints.marginRight?.let { constraintSet.setMargin(view.id, ConstraintSet.RIGHT, (it * scale).toInt()) }
        constraints.marginBottom?.let { constraintSet.setMargin(view.id, ConstraintSet.BOTTOM, (it * scale).toInt()) }

        // JSON 设置了宽度 → 使用精确宽度，未设置 → 使用 WRAP_CONTENT 自适应
        val width = constraints.width ?: 0f
        // A missing, zero or negative width means WRAP_CONTENT.
        if (width > 0) {
            constraintSet.constrainWidth(view.id, (width * scale).toInt())
        } else {
            constraintSet.constrainWidth(view.id, ConstraintSet.WRAP_CONTENT)
        }

        val height = constraints.height ?: 0f
        if (view is ImageView) {
            if (height > 0) {
                constraintSet.constrainHeight(view.id, (height * scale).toInt())
            } else if (width > 0) {
                // 未设置高度但有宽度时，按图片原始宽高比计算高度，避免图片拉伸
                val drawable = view.drawable
                if (drawable != null && drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    // Keeps the drawable's aspect ratio: a 200x100 drawable with width 40 and
                    // scale 3 gives widthPx 120 and height 120*0.5 = 60.
                    val ratio = drawable.intrinsicHeight.toFloat() / drawable.intrinsicWidth
                    val widthPx = (width * scale).toInt()
                    val calculatedHeight = (widthPx * ratio).toInt()
                    constraintSet.constrainHeight(view.id, calculatedHeight)
                } else {
                    // No drawable, or one without intrinsic size (e.g. a missing resource), falls
                    // back to WRAP_CONTENT.
                    constraintSet.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
                }
            } else {
                constraintSet.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
            }
        } else if (view is TextView) {
            // TextView禁用字体内边距，消除字体顶部和底部的额外空白
            view.includeFontPadding = false
            if (height > 0) {
                constraintSet.constrainHeight(view.id, (height * scale).toInt())
            } else {
                constraintSet.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
            }
        } else {
            if (height > 0) {
                constraintSet.constrainHeight(view.id, (height * scale).toInt())
            } else {
                constraintSet.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
            }
        }

        // Connect based on margins
        if (constraints.marginLeft != null) {
            // Each horizontal side is pinned to the parent only when its margin is given; with
            // both sides given the view sits between them.
            constraintSet.connect(view.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        }
        if (constraints.marginRight != null) {
            constraintSet.connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        }
        // Vertical sides follow the same rule, but when neither marginTop nor marginBottom is
        // given the view is still pinned to the top, so it always has a vertical anchor.
        if (constraints.marginTop != null && constraints.marginBottom != null) {
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else if (constraints.marginTop != null) {
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        } else if (constraints.marginBottom != null) {
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }

        // With no margins at all the view ends up at the parent's top-left corner; TOP is
        // connected a second time, which changes nothing.
        if (constraints.marginLeft == null && constraints.marginTop == null && constraints.marginRight == null && constraints.marginBottom == null) {
            constraintSet.connect(view.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }

        constraintSet.applyTo(layout)
    }

    /**
     * 格式化快门时间显示
     * shutter单位是毫秒(ms)
     */
    fun formatShutter(shutterMs: Int): String {
        // Input is milliseconds: 0 or less gives "1/1", 2400 gives "2", 10 gives "1/100", 3 gives
        // "1/333" and 600 gives "1/2", all by rounding to the nearest whole number.
        if (shutterMs <= 0) return "1/1"
        if (shutterMs >= 1000) {
            val sec = shutterMs / 1000f
            return "${sec.roundToInt()}" // 1秒及以上显示整秒数
        }
        val denominator = (1000.0 / shutterMs).roundToInt()
        return "1/$denominator"
    }

    /**
     * 解析颜色字符串
     */
    fun parseColor(colorString: String): Int {
        // Any string Color.parseColor rejects falls back to white instead of failing the layer.
        return try {
            Color.parseColor(colorString)
        } catch (e: Exception) {
            Color.WHITE  // 默认白色
        }
    }

    /**
     * 从assets读取文本文件
     */
    fun readAssetText(context: Context, fileName: String): String? {
        // Reads the whole asset as UTF-8 text and closes it; a missing file or any read error
        // returns null.
        return try {
            context.assets.open(fileName).bufferedReader().use {
                it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 加载图片资源
     * 去掉扩展名后按 drawable 资源名查找
     */
    fun loadImageResource(context: Context, imageView: ImageView, imageName: String) {
        try {
            // 去掉扩展名作为 drawable 资源名
            val pngImageName = imageName.substringBeforeLast(".")
            val resId = context.resources.getIdentifier(pngImageName, "drawable", context.packageName)
            // getIdentifier returns 0 for an unknown name, and the view is then left without an
            // image.
            if (resId != 0) {
                imageView.setImageResource(resId)
            } else {
                WowLog.warn(TAG, "loadImageResource: resource not found for $imageName")
            }
        } catch (e: Exception) {
            WowLog.error(TAG, "loadImageResource error: ${e.message}")
        }
    }

    /**
     * 应用对齐方式
     * - 将json中的对齐方式字符串转换为Android的Gravity值
     */
    fun applyAlignment(textView: TextView, align: String?) {
        // A null, empty or blank value gives CENTER_VERTICAL | START.
        val alignCode = align?.lowercase()?.trim()
        if (alignCode.isNullOrEmpty()) {
            textView.gravity = Gravity.CENTER_VERTICAL or Gravity.START  // 默认值
            return
        }

        // 按 | 拆分并合并各项，例如：top|center_horizontal
        val alignFlags = align.split("|").map { part ->
            when (part.trim().lowercase(Locale.ROOT)) {
                "start", "left" -> Gravity.START
                "end", "right" -> Gravity.END
                "top" -> Gravity.TOP
                "bottom" -> Gravity.BOTTOM
                "center" -> Gravity.CENTER
                "center_horizontal" -> Gravity.CENTER_HORIZONTAL
                "center_vertical" -> Gravity.CENTER_VERTICAL
                else -> Gravity.START  // 默认对齐方式
            }
        }.reduce { acc, flag -> acc or flag }
        // Parts are split from the untrimmed string and then trimmed and lowercased one by one, so
        // "Top | center_horizontal" gives TOP | CENTER_HORIZONTAL; unknown parts add START.
        textView.gravity = alignFlags
    }

    /**
     * 应用图层通用样式
     * - alpha（透明度）
     * - radius（圆角）
     */
    fun applyLayerStyle(view: View, layer: LayerItemConfig, scale: Float) {
        // alpha（透明度）
        val alpha = layer.alpha
        // A missing alpha means fully opaque.
        view.alpha = alpha ?: 1f

        // radius（圆角）
        val radius = layer.radius ?: 0f
        // A positive radius replaces the background with a transparent shape whose corners are
        // scaled by the same factor as sizes; zero or missing leaves the background alone.
        if (radius > 0) {
            val background = android.graphics.drawable.GradientDrawable()
            background.setColor(Color.TRANSPARENT)
            background.cornerRadius = radius * scale
            view.background = background
        }

    }

    /**
     * 应用文字属性
     */
    fun applyTextProperties(context: Context, textView: TextView, layer: LayerItemConfig, scale: Float) {
        // Without textProperties nothing here is applied and the TextView keeps its defaults.
        val textProps = layer.textProperties ?: return

        // Text color
        textView.setTextColor(parseColor(textProps.color ?: "#FFFFFF"))

        // FontWeight
        val fontWeight = textProps.fontWeight
        if (fontWeight != null) {
            // Only a positive weight is passed to setFontWeight.
            if (fontWeight > 0) {
                setFontWeight(textView, fontWeight)
            }
        }

        applyAlignment(textView, textProps.align)

        // Font name
        if (!textProps.fontName.isNullOrEmpty()) {
            // Only these two font names map to bundled font files; any other name keeps the
            // default typeface.
            if (textProps.fontName == "Geologica") {
                setFontFromAsset(textView, "font/Geologica-Bold.ttf")
            } else if (textProps.fontName == "Syncopate") {
                setFontFromAsset(textView, "font/Syncopate-Bold.ttf")
            }
        }

        // Font size
        val fontSize = textProps.fontSize
        if (fontSize != null) {
            // 以 dp 设置字体大小，需要除以 density 转换
            val density = context.resources.displayMetrics.density
            if (0.0f != density) {
                // Dividing by density cancels the dip conversion, so the final size in pixels is
                // fontSize*scale: 14 with scale 2 on density 3 becomes 9.33 dip, which is 28 px.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * scale / density)
            }
        }

        // Text spacing
        val letterSpacing = textProps.letterSpacing
        if (letterSpacing != null) {
            // TextView letter spacing is measured in ems, so the value is used unscaled.
            textView.letterSpacing = letterSpacing
        }

    }
}
