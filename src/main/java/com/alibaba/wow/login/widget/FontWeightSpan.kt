/*
 * Span that redraws its text with the paint's current typeface rebuilt at the given weight,
 * keeping the italic style.
 */
package com.alibaba.wow.login.widget

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import androidx.annotation.IntRange

class FontWeightSpan(@IntRange(from = 1, to = 1000) private val weight: Int) : MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        val typeface = ds?.typeface
        // A null paint or typeface counts as upright, and Typeface.create then starts from the
        // default family.
        val isItalic: Boolean = (ds?.typeface?.isItalic) ?: false

        val font: Typeface = Typeface.create(typeface, weight, isItalic)
        ds?.typeface = font
    }

    override fun updateMeasureState(textPaint: TextPaint) {
    }

}
