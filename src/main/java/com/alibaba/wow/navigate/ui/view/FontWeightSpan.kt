/*
 * Span that draws text with a given numeric font weight and keeps the current typeface's italic
 * style.
 */
package com.alibaba.wow.navigate.ui.view

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

import androidx.annotation.IntRange

class FontWeightSpan(@IntRange(from = 1, to = 1000) private val fontWeight: Int) :
    MetricAffectingSpan() {

    override fun updateDrawState(ds: TextPaint?) {
        val typeFace = ds?.typeface
        val weightedTypeface = Typeface.create(typeFace, fontWeight, ds?.typeface?.isItalic == true)
        ds?.typeface = weightedTypeface
    }

    /**
     * Measurement is left unchanged, so layout widths still come from the unweighted typeface.
     */
    override fun updateMeasureState(textPaint: TextPaint) = Unit

}
