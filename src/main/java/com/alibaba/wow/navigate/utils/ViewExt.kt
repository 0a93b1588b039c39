/*
 * Rebuilds a TextView's typeface at a numeric weight while keeping its italic setting.
 */
package com.alibaba.wow.navigate.utils

import android.graphics.Typeface
import android.widget.TextView

fun TextView.setFontWeight(weight: Int) {
    val newTypeface = Typeface.create(this.typeface, weight, this.typeface.isItalic)
    this.typeface = newTypeface
}
