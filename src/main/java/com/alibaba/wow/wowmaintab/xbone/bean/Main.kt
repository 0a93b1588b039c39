/*
 * Holds one item's display and navigation strings, namely titles, images, position, target URL and
 * business identifiers, every one nullable.
 */
package com.alibaba.wow.wowmaintab.xbone.bean

import androidx.annotation.Keep

@Keep
data class Main(
    val bizId: String?,
    val bizType: String?,
    val containerId: String?,
    val bgImg: String?,
    val img: String?,
    val position: String?,
    val subBizType: String?,
    val subTitle: String?,
    val targetUrl: String?,
    val title: String?,
)
