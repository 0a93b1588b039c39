/*
 * Computes straight-line distances between two map coordinates and formats meter counts as text,
 * either plain or as styled spans. calculateLineDistance feeds the two calculate-and-format
 * helpers. These truncate to whole meters and pass through the IfInValid formatters, which return
 * the caller's fallback for 0 or null and otherwise call formatDistance. Chinese units come from
 * string resources and English units are fixed. The Spannable builders give the number and the
 * unit separately chosen colors and sizes.
 */
package com.alibaba.wow.navigate.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.alibaba.wow.navigate.R
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * <p>描述: 测地线距离工具类
 */
object DistanceUtils {

    /**
     * Returns meters as a Float from AMapUtils. The 0 returned for missing or (0,0) input later
     * reaches the IfInValid formatters, which show suffixIfInvalid instead of a distance.
     */
    fun calculateLineDistance(startLatLng: LatLng?, endLatLng: LatLng?): Float {
        // 任一坐标为空或为(0,0)时视为无效，返回0
        if (startLatLng == null || endLatLng == null) return 0f
        if ((startLatLng.latitude == 0.0 && startLatLng.longitude == 0.0) ||
            (endLatLng.latitude == 0.0 && endLatLng.longitude == 0.0)
        ) {
            return 0f
        }
        return AMapUtils.calculateLineDistance(startLatLng, endLatLng)
    }

    fun calculateAndFormatChineseDistanceIfInvalid(
        context: Context, startLatLng: LatLng?, endLatLng: LatLng?,
        suffixIfInvalid: String?
    ): String? {
        val distance = calculateLineDistance(startLatLng, endLatLng)
        // toInt truncates, so 0.7 m becomes 0 and shows suffixIfInvalid, the same as missing
        // coordinates.
        return formatChineseDistanceIfInValid(context, distance.toInt(), suffixIfInvalid)
    }

    fun calculateAndFormatEnglishDistanceIfInvalid(
        startLatLng: LatLng?, endLatLng: LatLng?,
        suffixIfInvalid: String?
    ): String? {
        val distance = calculateLineDistance(startLatLng, endLatLng)
        return formatEnglishDistanceIfInValid(distance.toInt(), suffixIfInvalid)
    }

    /**
     * 格式化距离，如果距离无效(为0或空)，就显示固定的后缀
     */
    fun formatChineseDistanceIfInValid(
        context: Context,
        distance: Int?,
        suffixIfInvalid: String?
    ): String? {
        return if (distance == null || distance == 0) {
            suffixIfInvalid
        } else {
            formatChineseDistance(context, distance)
        }
    }

    /**
     * Null gives an empty string, not a fallback suffix. The units from R.string.nav_meter and
     * nav_kilometer are appended with no space between.
     */
    fun formatChineseDistance(context: Context, distance: Int?): String {
        return if (distance == null) {
            ""
        } else formatDistance(
            distance,
            context.getString(R.string.nav_meter),
            context.getString(R.string.nav_kilometer)
        )
    }

    /**
     * 格式化距离，如果距离无效(为0或空)，就显示固定的后缀
     */
    fun formatEnglishDistanceIfInValid(
        distance: Int?,
        suffixIfInvalid: String?
    ): String? {
        return if (distance == null || distance == 0) {
            suffixIfInvalid
        } else {
            formatEnglishDistance(distance)
        }
    }

    /**
     * Null gives an empty string; otherwise units are the fixed "m" and "km".
     */
    fun formatEnglishDistance(distance: Int?): String {
        return if (distance == null) {
            ""
        } else formatDistance(distance, "m", "km")
    }

    /**
     * There are three bands: under 1000 shows whole meters (999 gives "999m"), under 100000 shows
     * one decimal of km, and above that shows whole km. String.format uses the default locale, so
     * the decimal separator can be a comma.
     */
    @SuppressLint("DefaultLocale")
    fun formatDistance(distance: Int, meterUnit: String, kmUnit: String): String {
        return if (distance < 1000) {
            distance.toString() + meterUnit
        } else if (distance < 100000) {
            // Integer division by 100 drops everything below tenths before dividing by 10, so this
            // band rounds down. For example, 12399 gives 123, then 12.3, then "12.3km", and 1000
            // gives "1.0km".
            String.format("%.1f", (distance / 100).toDouble() / 10) + kmUnit
        } else {
            // This band rounds to whole km, so 123456 gives 123.456 and then "123km".
            String.format("%.0f", distance / 1000.0) + kmUnit
        }
    }

    /**
     * Joins s1 and s2 and styles each range on its own. The true flag makes the AbsoluteSizeSpan
     * sizes dp values, not pixels.
     */
    fun formatColorAndSizeSpannable(
        s1: String,
        s2: String,
        color1: Int,
        size1: Int,
        color2: Int,
        size2: Int
    ): SpannableString {
        val ss = SpannableString(s1 + s2)
        ss.setSpan(
            ForegroundColorSpan(color1),
            0,
            s1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(color2),
            s1.length,
            s1.length + s2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(size1, true),
            0,
            s1.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(size2, true),
            s1.length,
            s1.length + s2.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return ss
    }

    /**
     * 格式化距离，并将显示的数字和单位分别指定颜色和字号
     *
     * @param distance   距离
     * @param countColor 数字的颜色
     * @param countSize  数字的字号
     * @param unitColor  单位的颜色
     * @param unitSize   单位的字号
     * @return 格式化的结果
     */
    fun formatDistanceSpannable(
        distance: Int,
        countColor: Int,
        countSize: Int,
        unitColor: Int,
        unitSize: Int
    ): SpannableString {
        // Empty unit strings make formatDistance return only the number, so 1500 gives "1.5".
        val count = formatDistance(distance, "", "")
        // Uses the same 1000 threshold as formatDistance, so the unit matches the number; 1000
        // gives "1.0" and "KM".
        val unit = if (distance < 1000) "M" else "KM"
        val ss = SpannableString(count + unit)
        ss.setSpan(
            ForegroundColorSpan(countColor),
            0,
            count.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(unitColor),
            count.length,
            count.length + unit.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(countSize, true),
            0,
            count.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(unitSize, true),
            count.length,
            count.length + unit.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return ss
    }
}
