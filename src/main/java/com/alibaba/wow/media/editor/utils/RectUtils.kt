package com.alibaba.wow.media.editor.utils

import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.roundToInt

/**
 * Conversions between crop rectangles and the x,y point arrays the crop views work with.
 */
class RectUtils private constructor() {

    /** Corners as x,y pairs: top-left, top-right, bottom-right, bottom-left. */
    fun rectToCorners(rect: RectF): FloatArray = floatArrayOf(
        rect.left, rect.top, rect.right, rect.top,
        rect.right, rect.bottom, rect.left, rect.bottom
    )

    /** Middle of each edge as x,y pairs: top, right, bottom, left. */
    fun centerPoint(rect: RectF): FloatArray = floatArrayOf(
        rect.centerX(), rect.top, rect.right, rect.centerY(),
        rect.centerX(), rect.bottom, rect.left, rect.centerY()
    )

    companion object {
        val instance = RectUtils()

        /**
         * Bounding box of the x,y pairs in points, its top-left corner and its size rounded (so a box with edges at .5
         * keeps its size), clipped to 0..width x 0..height.
         */
        fun toClippedRect(points: FloatArray, width: Int, height: Int): Rect {
            var left = Float.MAX_VALUE
            var top = Float.MAX_VALUE
            var right = -Float.MAX_VALUE
            var bottom = -Float.MAX_VALUE
            for (i in 0 until points.size / 2) {
                val x = points[i * 2]
                val y = points[i * 2 + 1]
                left = minOf(left, x)
                top = minOf(top, y)
                right = maxOf(right, x)
                bottom = maxOf(bottom, y)
            }
            if (points.size < 2) return Rect()
            return Rect(
                left.roundToInt().coerceIn(0, width),
                top.roundToInt().coerceIn(0, height),
                (left.roundToInt() + (right - left).roundToInt()).coerceIn(0, width),
                (top.roundToInt() + (bottom - top).roundToInt()).coerceIn(0, height)
            )
        }
    }
}
