package com.alibaba.wow.login.utils

import android.graphics.Typeface
import android.widget.TextView

/**
 * The font is loaded from the app's assets. The TextView's current weight and italic style are
 * kept, and a null path falls back to the default family.
 */
fun TextView.setFontFromPath(fontPath: String?) {
    try {
        val tf = fontPath?.let { Typeface.createFromAsset(context.assets, fontPath) }
        val typeface: Typeface = Typeface.create(tf, typeface.weight, typeface.isItalic)
        setTypeface(typeface)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun TextView.setFontWeight(weight: Int) {
    try {
        // Typeface.create throws IllegalArgumentException for weights outside 1 to 1000; that
        // exception is caught here, and the old typeface stays.
        val typeface: Typeface = Typeface.create(typeface, weight, typeface.isItalic)
        setTypeface(typeface)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}
