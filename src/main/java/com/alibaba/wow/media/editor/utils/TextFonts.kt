package com.alibaba.wow.media.editor.utils

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView

/**
 * Sets the text view's typeface from a font file in the app's assets; a missing or unreadable file
 * keeps the current typeface.
 */
fun setFontFromAsset(textView: TextView, assetPath: String) {
    try {
        textView.typeface = Typeface.createFromAsset(textView.context.assets, assetPath)
    } catch (e: Exception) {
        WowLog.w("TextFonts", "font $assetPath not loaded: ${e.message}")
    }
}

/**
 * Sets the weight (100..1000) of the text view's current typeface. Before API 28 only bold
 * (weight 600 and above) or normal can be shown.
 */
fun setFontWeight(textView: TextView, weight: Int) {
    val base = textView.typeface ?: Typeface.DEFAULT
    textView.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Typeface.create(base, weight.coerceIn(1, 1000), base.isItalic)
    } else {
        Typeface.create(base, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
    }
}
