/*
 * Linearly interpolates all four edges between two RectFs for property animations.
 */
package com.alibaba.wow.media.editor.utils

import android.animation.TypeEvaluator
import android.graphics.RectF

class RectFEvaluator : TypeEvaluator<RectF> {
    private val reusableRect = RectF()
    override fun evaluate(fraction: Float, startValue: RectF?, endValue: RectF?): RectF {
        val left = startValue!!.left + (endValue!!.left - startValue.left) * fraction
        val top = startValue.top + (endValue.top - startValue.top) * fraction
        val right = startValue.right + (endValue.right - startValue.right) * fraction
        val bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
        if (reusableRect == null) {
            return RectF(left, top, right, bottom)
        }
        // Calls RectF.set. The same instance is returned every time and overwritten by the next
        // call, so copy it to keep a frame. Fraction 0.5 from left 0 to 100 gives 50.
        reusableRect[left, top, right] = bottom
        return reusableRect
    }
}
