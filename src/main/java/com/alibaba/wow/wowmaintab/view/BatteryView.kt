package com.alibaba.wow.wowmaintab.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Battery icon of the glasses: an outline with a cap, filled to the charge level (0..100). Green
 * while charging, red at 20 % or less, dark otherwise; only the outline when no battery is present.
 */
class BatteryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var level = 0
    private var charging = false
    private var present = true

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#181D2E")
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    /**
     * @param immediate true redraws at once (e.g. a reset while hidden), false on the next frame
     */
    fun setChargeLevel(level: Int, isCharging: Boolean, isPresent: Boolean, immediate: Boolean) {
        this.level = level.coerceIn(0, 100)
        this.charging = isCharging
        this.present = isPresent
        if (immediate) invalidate() else postInvalidateOnAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = height / 10f
        outlinePaint.strokeWidth = stroke
        val capWidth = width / 10f
        val bodyRight = width - capWidth - stroke / 2
        rect.set(stroke / 2, stroke / 2, bodyRight, height - stroke / 2)
        canvas.drawRoundRect(rect, stroke, stroke, outlinePaint)
        fillPaint.color = outlinePaint.color
        canvas.drawRect(bodyRight, height / 3f, width.toFloat(), height * 2 / 3f, fillPaint)
        if (!present) return
        fillPaint.color = when {
            charging -> Color.parseColor("#2BB85C")
            level <= 20 -> Color.parseColor("#E5484D")
            else -> Color.parseColor("#181D2E")
        }
        val inner = stroke * 1.5f
        val full = bodyRight - inner - inner
        rect.set(inner, inner, inner + full * level / 100f, height - inner)
        canvas.drawRect(rect, fillPaint)
    }
}
