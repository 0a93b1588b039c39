package com.tencent.qqmusic.openapisdk.business_common.utils

import android.graphics.Bitmap
import android.graphics.Color

/**
 * Derives the colours a player page is tinted with from a cover picture.
 */
object MagicColorUtil {
    private const val SAMPLE_SIZE = 32

    /**
     * First: the cover's average colour, darkened so light text stays readable on it. Second: the
     * text colour for that background, white or black by its luminance.
     */
    fun extractMagicColor(bitmap: Bitmap): Pair<Int, Int> {
        val sample = BitmapAlgorithms.resizedBitmap(bitmap, SAMPLE_SIZE, SAMPLE_SIZE) ?: bitmap
        var r = 0L
        var g = 0L
        var b = 0L
        var count = 0L
        for (x in 0 until sample.width) {
            for (y in 0 until sample.height) {
                val pixel = sample.getPixel(x, y)
                if (Color.alpha(pixel) == 0) continue
                r += Color.red(pixel)
                g += Color.green(pixel)
                b += Color.blue(pixel)
                count++
            }
        }
        if (count == 0L) {
            return Pair(Color.DKGRAY, Color.WHITE)
        }
        val hsv = FloatArray(3)
        Color.RGBToHSV((r / count).toInt(), (g / count).toInt(), (b / count).toInt(), hsv)
        hsv[2] = hsv[2].coerceAtMost(0.6f)
        val background = Color.HSVToColor(hsv)
        val luminance = (0.299 * Color.red(background) + 0.587 * Color.green(background) +
            0.114 * Color.blue(background)) / 255
        val text = if (luminance > 0.5) Color.BLACK else Color.WHITE
        return Pair(background, text)
    }
}
