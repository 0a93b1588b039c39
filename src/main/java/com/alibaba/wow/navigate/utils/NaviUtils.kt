package com.alibaba.wow.navigate.utils

import android.content.Context
import android.text.SpannableString

object NaviUtils {
    /**
     * The distance with its number and unit in their own sizes and colours; the unit is the
     * localised metre or kilometre.
     */
    fun formatDisFontSize(
        context: Context,
        distance: Int,
        countSize: Int,
        countColor: Int,
        unitSize: Int,
        unitColor: Int
    ): SpannableString {
        val text = DistanceUtils.formatChineseDistance(context, distance)
        val unitStart = text.indexOfFirst { !it.isDigit() && it != '.' }.let { if (it < 0) text.length else it }
        return DistanceUtils.formatColorAndSizeSpannable(
            text.substring(0, unitStart), text.substring(unitStart), countColor, countSize, unitColor, unitSize
        )
    }

    /** "distance · duration" of what is left; the time is in seconds. */
    fun formatDisAndTime(context: Context, distance: Int, timeSeconds: Int): String =
        DistanceUtils.formatChineseDistance(context, distance) + " · " +
            TimeUtils.getDuration(context, timeSeconds * 1000L)
}
