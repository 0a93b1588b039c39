package com.alibaba.wow.navigate.ui.view.trafficbarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.amap.api.navi.model.AMapTrafficStatus

/**
 * Vertical traffic bar of the route: each status segment is drawn in its traffic colour,
 * proportional to its length, from the start (bottom) to the destination (top). The car view
 * rises to the start of its current segment.
 */
class TmcBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var carView: ImageView? = null
    private var segments: List<AMapTrafficStatus> = emptyList()
    private var totalLength = 0
    private var cursorPos = 0
    private var unknownColor = Color.parseColor("#1A73E8")
    private var smoothColor = Color.parseColor("#00BA1F")
    private var slowColor = Color.parseColor("#FFBA00")
    private var jamColor = Color.parseColor("#F31D20")
    private var veryJamColor = Color.parseColor("#A8090B")

    fun setCarView(view: ImageView?) { carView = view }
    fun setUnknownTrafficColor(color: Int) { unknownColor = color }
    fun setSmoothTrafficColor(color: Int) { smoothColor = color }
    fun setSlowTrafficColor(color: Int) { slowColor = color }
    fun setJamTrafficColor(color: Int) { jamColor = color }
    fun setVeryJamTrafficColor(color: Int) { veryJamColor = color }

    fun setData(status: List<AMapTrafficStatus>?, total: Int) {
        segments = status ?: emptyList()
        totalLength = if (total > 0) total else segments.sumOf { it.length }
    }

    /** The index of the segment the car is on; the car sits at that segment's start. */
    fun setCursorPos(segmentIndex: Int) { cursorPos = segmentIndex }

    private fun colorOf(status: Int): Int = when (status) {
        1 -> smoothColor
        2 -> slowColor
        3 -> jamColor
        4 -> veryJamColor
        else -> unknownColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalLength <= 0 || height <= 0) return
        val scale = height.toFloat() / totalLength
        var bottom = height.toFloat()
        for (segment in segments) {
            val top = bottom - segment.length * scale
            paint.color = colorOf(segment.status)
            canvas.drawRect(0f, top, width.toFloat(), bottom, paint)
            bottom = top
        }
        carView?.let {
            val driven = segments.take(cursorPos.coerceAtLeast(0)).sumOf { segment -> segment.length }.coerceAtMost(totalLength)
            it.translationY = -driven * scale
        }
    }
}
