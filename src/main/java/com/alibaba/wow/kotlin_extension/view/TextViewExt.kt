/*
 * Sets an asset font or a weight on a TextView while keeping the current weight and italic style.
 * Both functions rebuild the typeface through Typeface.create and fall back when that call throws.
 */
package com.alibaba.wow.kotlin_extension.view

import android.graphics.Typeface
import android.widget.TextView

fun TextView.setFontFromAssets(fontPath: String?) {
    // A null or empty path clears the typeface, so the view goes back to its default font.
    if (fontPath.isNullOrEmpty()) {
        typeface = null
        return
    }
    var customTypeface: Typeface? = null
    try {
        // If the asset is missing or cannot be read, the catch leaves customTypeface null, and
        // DEFAULT is used below.
        customTypeface = context.assets.open(fontPath).use {
            Typeface.createFromAsset(context.assets, fontPath)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val existingTypeface = typeface
    val weight = existingTypeface?.weight ?: 0
    val italic = existingTypeface?.isItalic ?: false
    val finalTypeface = try {
        Typeface.create(customTypeface ?: Typeface.DEFAULT, weight, italic)
    } catch (e: Exception) {
        customTypeface ?: Typeface.DEFAULT
    }
    typeface = finalTypeface
}

fun TextView.setFontWeight(weight: Int) {
    val existingTypeface = typeface
    val italic = existingTypeface?.isItalic ?: false
    val baseTypeface = existingTypeface ?: Typeface.DEFAULT
    val variableTypeface = try {
        Typeface.create(baseTypeface, weight, italic)
    } catch (e: Exception) {
        null
    }
    if (variableTypeface != null) {
        typeface = variableTypeface
    } else {
        // This runs only when no weighted typeface could be made. Weights of 600 and above are
        // faked with bold paint: 700 is bolded, 500 is not.
        paint.isFakeBoldText = weight >= 600
    }
}
