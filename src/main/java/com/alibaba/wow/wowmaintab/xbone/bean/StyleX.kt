/*
 * Carries the paddings, scale and the h, w, x and y values of a style, each kept as a nullable
 * string.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class StyleX(
    val bottomPadding: String?,
    val h: String?,
    val leftPadding: String?,
    val rightPadding: String?,
    val scale: String?,
    val topPadding: String?,
    val w: String?,
    val x: String?,
    val y: String?
)
