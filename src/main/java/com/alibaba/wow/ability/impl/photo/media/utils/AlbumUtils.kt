/*
 * Stateless helpers for the media picker. They build a text color list for checked, pressed and
 * selected states, a grid item decoration that splits a thin gutter between columns, and a
 * formatter that turns a video duration in milliseconds into clock text.
 */
package com.alibaba.wow.ability.impl.photo.media.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.baseutil.utils.ConvertUtils
import kotlin.jvm.JvmStatic

object AlbumUtils {
    const val PNG_EXTENSION = "png"
    const val JPG_EXTENSION = "jpg"
    const val JPEG_EXTENSION = "jpeg"
    const val GIF_EXTENSION = "gif"
    private const val CACHE_TAG = "AlbumCache"

    /**
     * 检测字符串是否包含中文汉字
     */
    fun String.containsChinese(): Boolean = Regex("[\u4E00-\u9FFF\u3400-\u4DBF\uF900-\uFAFF\u3100-\u312F\u3000-\u303F\uFF00-\uFFEF]").containsMatchIn(this)

    /**
     * Build [ColorStateList]
     *
     * @param normal    normal color.
     * @param highLight highlight color.
     */
    @JvmStatic
    fun buildTextColorList(@ColorInt normal: Int, @ColorInt highLight: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(),
            intArrayOf(),
            intArrayOf())

        // Colors pair with states by index. ColorStateList uses the first state set the view
        // matches, so checked, pressed or selected give highLight and any other state falls
        // through to normal.
        val colors = intArrayOf(highLight, highLight, highLight, normal, normal, normal)

        return ColorStateList(states, colors)
    }

    @JvmStatic
    fun createGridItemDecoration(context: Context?, columnCount: Int): RecyclerView.ItemDecoration {
        return object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildLayoutPosition(view)
                // Each row shares 1.333dp of horizontal gap. With columnCount 3, position 0 gets
                // 0.667dp on the right, position 1 gets 0.333dp on each side, and position 2 gets
                // 0.667dp on the left. Every cell therefore loses 0.667dp and the columns keep
                // equal widths. columnCount must be above zero, or the modulo throws.
                if (position % columnCount == 0) {
                    outRect.right = ConvertUtils.dp2px(context, 0.667f)
                } else if (position % columnCount < columnCount - 1) {
                    outRect.left = ConvertUtils.dp2px(context, 0.333f)
                    outRect.right = ConvertUtils.dp2px(context, 0.333f)
                } else {
                    outRect.left = ConvertUtils.dp2px(context, 0.667f)
                }
                // Every item, in any column, also gets a 1dp bottom gap that spaces the rows
                // apart.
                outRect.bottom = ConvertUtils.dp2px(context, 1f)
            }
        }
    }

    /**
     * 格式化视频的展示长度
     */
    fun formatDuration(@IntRange(from = 1) duration: Long): String {
        // Integer division drops leftover milliseconds. For example, 3725000 ms gives 3725 s, hour
        // 1, 125 s left, min 2 and sec 5, so the result is 01:02:05. 65000 ms has no hour part and
        // gives 01:05.
        val totalSeconds = duration / 1000
        val hour = (totalSeconds / 3600).toInt()
        val secondsAfterHours = totalSeconds - hour * 3600
        val min = (secondsAfterHours / 60).toInt()
        val sec = (secondsAfterHours - min * 60).toInt()

        // 如果超过一小时 展示到小时+ 分钟 + 秒， 否则展示 分钟 + 秒
        val hourText = if (hour > 0) (if (hour < 10) "0$hour" else hour.toString()) + ":" else ""
        val minText = (if (min > 0) if (min < 10) "0$min" else min.toString() else "00") + ":"
        return hourText + minText + (if (sec > 0) if (sec < 10) "0$sec" else sec.toString() else "00")
    }
}
