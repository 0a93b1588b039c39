/*
 * Drawable that paints a rounded rectangle: a translucent fill inside a stroke whose color blends
 * from top to bottom through three colors. Only onBoundsChange builds the rectangles and the
 * stroke shader, so draw paints nothing before bounds are set.
 */
package com.alibaba.wow.login.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

import com.alibaba.wow.login.utils.ScreenUtils

class GradientStrokeDrawable(
    private val context: Context,
    private val cornerRadius: Float = 12.0f,
    private var radius: Float = ScreenUtils.dpToPx(context, cornerRadius).toFloat(),
    private val mFillColor: Int = Color.parseColor("#1FFFFFFF"),
    private val mStrokeWidth: Float = ScreenUtils.dpToPx(context, 1f).toFloat(),
    private val mStrokeStartColor: Int = Color.parseColor("#26FFFFFF"),
    private val mStrokeCenterColor: Int = Color.parseColor("#26FFFFFF"),
    private val mStrokeEndColor: Int = Color.parseColor("#33FFFFFF")
) : Drawable() {

    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var strokeRect: RectF? = null
    private var fillRect: RectF? = null

    private var gradient: LinearGradient? = null

    init {
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = mFillColor

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = mStrokeWidth
    }

    override fun draw(canvas: Canvas) {
        strokeRect?.let { canvas.drawRoundRect(it, radius, radius, strokePaint) }
        // The fill is drawn after the stroke, and its corner radius shrinks by half the stroke
        // width so that it follows the stroke's inner edge.
        fillRect?.let { canvas.drawRoundRect(it, radius - mStrokeWidth / 2f, radius - mStrokeWidth / 2f, fillPaint) }
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun setAlpha(alpha: Int) {
        // A paint's alpha replaces the alpha channel of its color, so this overrides the
        // translucency that mFillColor set.
        strokePaint.alpha = alpha
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        fillPaint.colorFilter = colorFilter
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Both rectangles sit at the origin, not at bounds.left/top. The stroke is centered on its
        // rectangle, so inset by half a stroke it stays inside: for 100x40 bounds and a 2px
        // stroke, stroke (1,1,99,39) and fill (2,2,98,38).
        strokeRect =
            RectF(mStrokeWidth / 2f, mStrokeWidth / 2f, bounds.width() - mStrokeWidth / 2f, bounds.height() - mStrokeWidth / 2f)
        fillRect = RectF(mStrokeWidth, mStrokeWidth, bounds.width() - mStrokeWidth, bounds.height() - mStrokeWidth)

        gradient = LinearGradient(
            0.0f,
            0.0f,
            0.0f,
            bounds.height().toFloat(),
            intArrayOf(mStrokeStartColor, mStrokeCenterColor, mStrokeEndColor),
            floatArrayOf(0.0f, 0.5f, 1f),
            Shader.TileMode.REPEAT
        )
        strokePaint.shader = gradient

        // The sentinel is replaced on the first call, so later bounds changes keep that first
        // half-height.
        if (radius == Float.MAX_VALUE) {
            radius = bounds.height() / 2.0f
        }
    }
}
