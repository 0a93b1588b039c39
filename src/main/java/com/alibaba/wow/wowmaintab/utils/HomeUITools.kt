/*
 * Collects stateless home-tab UI helpers: screen metrics and unit conversion, string and span
 * building for TextViews, a gray-mode switch driven by remote config, a bitmap format probe, and
 * two Glide loaders. Several helpers take their resources from the current activity, or from the
 * application via WowApp when no activity is current, so they need no caller context. The Fragment
 * background loader does not bind to a view target. Instead, its request listener applies the
 * loaded drawable to the root view and cross-fades from any existing background. The rounded-image
 * loader converts dp sizes to pixels and passes them to a private BitmapTransformation, which
 * center-crops the image, clips it to a rounded rectangle and strokes an optional border, all in
 * one pooled bitmap.
 */
package com.alibaba.wow.wowmaintab.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.bitmap.BlurUtils
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.ConvertUtils
import com.alibaba.wow.baseutil.utils.DPUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.taobao.orange.OrangeConfig

import java.security.MessageDigest

object HomeUITools {

    /**
     * Uses the current activity's display metrics, or the application's when no activity is
     * current, and returns their pixel width through DisplayMetrics.getwidthPixels.
     */
    fun getScreenWidth(): Int {
        return (WowApp.getCurrentActivity() ?: WowApp.getApplication()).let {
            DisplayMetrics.getwidthPixels(it.resources.displayMetrics)
        }
    }

    @Deprecated("Deprecated, use Float.toPx() instead")
    fun dpToPx(context: Context, dpValue: Float): Int {
        // This local shadows the context parameter, so the dp value is converted with the current
        // activity, or with the application when none is current.
        val context = WowApp.getCurrentActivity() ?: WowApp.getApplication()
        return ConvertUtils.dp2px(context, dpValue)
    }

    /**
     * Exposed to Java as stringById and delegates to the Int extension below, which reads from the
     * application's resources.
     */
    @JvmName("stringById")
    fun getStringById(@StringRes resId: Int): String = resId.getStringById()

    /**
     * Unlike dpToPx, this converts with the caller's own context and returns the dp count from
     * ConvertUtils.px2dp.
     */
    fun pxToDp(context: Context, pxValue: Float): Int {
        return ConvertUtils.px2dp(context, pxValue)
    }

    fun applyHomeGrayMode(view: View?) {
        // Reads key homeGray of config group wow_switch with a default of "false", so a missing
        // value keeps the view in color. Only the exact string "true" grays the view; any other
        // value restores color, so calling this again re-syncs the view with the current switch.
        val homeGray = OrangeConfig.getInstance()
            .getConfig("wow_switch", "homeGray", "false")
        //灰色模式
        if("true" == homeGray){
            BlurUtils.grayscale(view)
        }else{
            BlurUtils.restoreColor(view)
        }
    }

    fun TextView.setTextWithImagePlaceholder(
        text: String,
        placeholder: String,
        @DrawableRes imageRes: Int
    ) {
        // When the drawable resource cannot be loaded, the plain text is shown and no span is
        // built.
        val drawable = ContextCompat.getDrawable(context, imageRes) ?: run {
            setText(text)
            return
        }

        drawable.apply {
            // ImageSpan draws with the drawable's bounds, and a freshly loaded drawable has zero
            // bounds, so they are set to its intrinsic size here.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }

        val spannable = SpannableString(text).apply {
            // Only the first occurrence of the placeholder is replaced, and if it is absent the
            // text is set without an image. Example: text "Tap @ to add" with placeholder "@"
            // gives start 4 and an image span over [4, 5).
            val start = text.indexOf(placeholder)
            if (start >= 0) {
                setSpan(
                    ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER),
                    start,
                    start + placeholder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        setText(spannable)
    }

    fun Int.getStringById(): String {
        // The receiver must be a valid string resource ID; the string is read from the
        // application's resources.
        return WowApp.getApplication().getString(this)
    }

    /**
     * Java-facing entry point named setColoredTextOf that forwards to the TextView extension.
     */
    @JvmName("setColoredTextOf")
    fun setColoredText(textView: TextView, vararg textParts: Pair<String, Int>) =
        textView.setColoredText(*textParts)

    fun TextView.setColoredText(
        vararg textParts: Pair<String, Int>
    ) {
        val builder = SpannableStringBuilder()

        // Each part gets its own span covering its whole text and is appended in order. Example:
        // ("Total: ", gray) then ("42", red) produce "Total: 42" with [0, 7) gray and [7, 9) red.
        textParts.forEach { (text, color) ->
            val spannable = SpannableString(text).apply {
                setSpan(
                    ForegroundColorSpan(color),
                    0,
                    text.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(spannable)
        }

        setText(builder)
    }

    fun getBitmapFormat(path: String?): String {
        // A null or blank path returns the "Invalid path" label without touching the file system.
        if (path.isNullOrBlank()) return "Invalid path"

        return kotlin.runCatching {
            val options = BitmapFactory.Options()
            // Only the header is decoded, so no pixel memory is allocated; decodeFile returns null
            // and the result is read from options instead.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)

            // Known configurations map to their names, and any other non-null config falls through
            // to its toString. A null outConfig yields the elvis fallback label. Anything thrown
            // inside is caught by runCatching and returned as an error string.
            when (options.outConfig) {
                Bitmap.Config.ARGB_8888 -> "ARGB_8888"
                Bitmap.Config.RGB_565 -> "RGB_565"
                Bitmap.Config.ARGB_4444 -> "ARGB_4444"
                Bitmap.Config.ALPHA_8 -> "ALPHA_8"
                Bitmap.Config.RGBA_F16 -> "RGBA_F16"
                Bitmap.Config.HARDWARE -> "HARDWARE"
                else -> options.outConfig
            }?.toString() ?: "HARDWARE (or null)"
        }.getOrElse { "getBitmapFormat error:: ${it.message}" }
    }

    /**
     * 为 Fragment 的根布局设置背景图片
     * @param fragment Fragment 实例
     * @param rootView Fragment 的根视图
     * @param imageUrl 图片URL
     * @param placeHolder 占位图资源ID（可选）
     * @param errorPic 错误图片资源ID（可选）
     */
    fun setFragmentBackgroundImage(
        fragment: Fragment,
        rootView: android.view.View,
        imageUrl: String?,
        @DrawableRes placeHolder: Int? = null,
        @DrawableRes errorPic: Int? = null
    ) {
        // Returns early when there is no URL or the fragment is detached, because
        // Glide.with(fragment) rejects a fragment that is not attached.
        if (imageUrl.isNullOrEmpty() || fragment.activity == null || !fragment.isAdded) {
            HomeLog.error("HomeMainTabFragment", "setFragmentBackgroundImage: invalid parameters")
            return
        }

        try {
            // Placeholder and error images are added only when they are provided.
            val options = RequestOptions().apply {
                if (placeHolder != null) placeholder(placeHolder)
                if (errorPic != null) error(errorPic)
            }

            // The load is started with submit() rather than into(view), so no view target is
            // involved; the listener below is what applies the drawable to rootView.
            Glide.with(fragment)
                .load(imageUrl)
                .apply(options)
                .listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                    override fun onResourceReady(
                        resource: android.graphics.drawable.Drawable?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                        dataSource: com.bumptech.glide.load.DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        HomeLog.info("HomeMainTabFragment", "setFragmentBackgroundImage success")
                        // 尝试获取原有背景图片以实现过渡效果
                        val originalBackground = rootView.background
                        // 实现原背景到新背景的过渡效果
                        if (originalBackground != null && resource != null) {
                            try {
                                // TransitionDrawable cross-fades from layer 0 (the current
                                // background) to layer 1 (the loaded image). When there is no
                                // current background, the image is set directly in the else
                                // branch.
                                val transitionDrawable = android.graphics.drawable.TransitionDrawable(
                                    arrayOf(originalBackground, resource)
                                )
                                rootView.background = transitionDrawable
                                transitionDrawable.startTransition(300) // 300ms过渡动画
                                HomeLog.info("HomeMainTabFragment", "setFragmentBackgroundImage with transition")
                            } catch (e: Exception) {
                                HomeLog.error("HomeMainTabFragment", "setFragmentBackgroundImage transition failed: ${e.message}")
                                // 如果过渡效果失败，直接设置
                                rootView.background = resource
                            }
                        } else {
                            rootView.background = resource
                            HomeLog.info("HomeMainTabFragment", "setFragmentBackgroundImage without transition")
                        }
                        // Returning true marks the resource as handled, so Glide does not also
                        // deliver it to the target.
                        return true
                    }

                    override fun onLoadFailed(
                        e: com.bumptech.glide.load.engine.GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        HomeLog.error("HomeMainTabFragment", "setFragmentBackgroundImage failed: ${e?.message}")
                        // Returning false lets Glide continue its normal failure handling after
                        // the log.
                        return false
                    }
                })
                .submit()

        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request land here; failures
            // during the load arrive in onLoadFailed.
            HomeLog.error("HomeMainTabFragment", "setFragmentBackgroundImage exception: ${e.message}")
        }
    }

    // ===== Round ImageView Utils =====
    fun loadRoundedImage(
        context: Context?,
        cornerDp: Int,
        borderWidthDp: Int,
        borderColor: Int,
        url: String?,
        @DrawableRes placeHolder: Int,
        @DrawableRes errorPic: Int,
        imageView: ImageView
    ) {
        // Sizes are converted to pixels once here, so the transformation works entirely in output
        // pixels.
        val cornerRadiusPx = ConvertUtils.dp2pxInt(context, cornerDp)
        val borderWidthPx = ConvertUtils.dp2pxInt(context, borderWidthDp)
        
        val options = RequestOptions()
            .transform(
                GlideRoundedCornersWithBorderTransform(
                    context = context,
                    cornerRadius = cornerRadiusPx,
                    borderWidth = borderWidthPx,
                    borderColor = borderColor
                )
            )
            .error(errorPic)
            .placeholder(placeHolder)

        // Skips the load when GlideUtil reports the context as destroyed, since Glide.with rejects
        // destroyed activities.
        if(GlideUtil.isContextDestroyed(context)) {
            return
        }
        Glide.with(context!!)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * Produces an ARGB_8888 pooled bitmap at the requested size. It center-crops the source, clips
     * it to a rounded rectangle inset by half the border width, and then strokes the border along
     * that same inset rectangle. isDashed switches the stroke to a dash pattern.
     */
    private class GlideRoundedCornersWithBorderTransform @JvmOverloads constructor(
        context: Context?, 
        private val cornerRadius: Int,
        private val borderWidth: Int,
        private val borderColor: Int,
        private val isDashed: Boolean = false
    ) : BitmapTransformation() {

        companion object {
            /**
             * Prefix of the disk cache key; updateDiskCacheKey combines it with all of the drawing
             * parameters.
             */
            private const val CACHE_ID = "com.alibaba.wow.baseutil.bitmap." + "GlideRoundedCornersWithBorderTransform"
        }

        //drawBitmapWithBorder
        private fun drawRoundedBitmap(pool: BitmapPool, bitmap: Bitmap?, outWidth: Int,
                              outHeight: Int): Bitmap? {
            // A null source produces no output bitmap.
            if (bitmap == null) return null

            // Glide's pool hands back a cleared bitmap, so areas outside the rounded clip stay
            // transparent.
            val result = pool[outWidth, outHeight, Bitmap.Config.ARGB_8888]
            val canvas = Canvas(result)
            
            // Calculate scale (center crop)
            val scale = Math.max(
                outWidth.toFloat() / bitmap.width,
                outHeight.toFloat() / bitmap.height
            )

            // Example: a 100x100 output and a 200x100 source give scale max(0.5, 1) = 1, a scaled
            // size of 200x100, left -50 and top 0. The image overflows equally on both sides and
            // the middle 100x100 is kept.
            val scaledWidth = Math.round(bitmap.width * scale)
            val scaledHeight = Math.round(bitmap.height * scale)
            val left = (outWidth - scaledWidth) / 2
            val top = (outHeight - scaledHeight) / 2

            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)

            // Draw rounded corners
            val paint = Paint()
            // The shader samples the scaled image from the canvas origin, which the translate
            // below moves to the crop offset; CLAMP only matters if the drawn area exceeds the
            // bitmap.
            paint.shader = BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            paint.isAntiAlias = true

            // Inset by half the border so that the stroke, which is centred on this outline, lies
            // fully inside the bitmap. Example: a 2 px border on 100x100 gives the rect (1,
            // 1)-(99, 99).
            val rect = RectF(
                borderWidth / 2f,
                borderWidth / 2f,
                outWidth - borderWidth / 2f,
                outHeight - borderWidth / 2f
            )

            // The clip radius shrinks by the same half border so the image edge follows the inside
            // of the stroke. Example: corner 12 and border 2 give 11, and the max keeps the radius
            // at 0 when the border exceeds twice the corner.
            val radius = Math.max(0f, cornerRadius - borderWidth / 2f)
            val path = Path()
            path.addRoundRect(rect, radius, radius, Path.Direction.CW)

            // Clip the path and draw bitmap
            canvas.save()
            // The clip is set before the translate, so the rounded outline stays in output
            // coordinates while only the image is shifted by the center-crop offset.
            canvas.clipPath(path)
            canvas.translate(left.toFloat(), top.toFloat())
            // Filling the scaled image's rect with the shader paint draws the image at its offset,
            // and only the part inside the clip reaches the result.
            canvas.drawRect(0f, 0f, scaledWidth.toFloat(), scaledHeight.toFloat(), paint)
            // Resets the translation and clip so the border is drawn in output coordinates.
            canvas.restore()
            // With a zero border width no stroke is drawn, and the clip rect covers the whole
            // output.
            if(borderWidth > 0) {
                val strokePaint = Paint().apply {
                    style = Paint.Style.STROKE
                    strokeWidth = borderWidth.toFloat()
                    color = borderColor
                    isAntiAlias = true

                    // Enable dashed line if requested
                    if (isDashed) {
                        // Create a dashed pattern: 2dp line, 2dp gap
                        val dashLength = DPUtil.dp2px(2f).toFloat()
                        val intervals = floatArrayOf(dashLength, dashLength)
                        pathEffect = DashPathEffect(intervals, 0f)
                    }
                }

                // Create the rectangle for the border
                val borderRect = RectF(
                    borderWidth / 2f,
                    borderWidth / 2f,
                    outWidth - borderWidth / 2f,
                    outHeight - borderWidth / 2f
                )

                // Draw the border
                canvas.drawRoundRect(
                    borderRect,
                    cornerRadius.toFloat(),
                    cornerRadius.toFloat(),
                    strokePaint
                )
            }

            return result
        }

        override fun transform(
            pool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
        ): Bitmap? {
            return drawRoundedBitmap(pool,  toTransform, outWidth, outHeight)
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // Every drawing parameter is part of the key, so images with different corners, border
            // widths, colors or dash settings are cached separately on disk.
            messageDigest.update((CACHE_ID + cornerRadius + borderWidth + borderColor + isDashed).toByteArray())
        }
    }
}
