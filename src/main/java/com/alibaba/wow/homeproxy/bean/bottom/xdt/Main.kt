/*
 * Groups business ids, image strings, a target URL and placement integers, each of which may be
 * null.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class Main(
    val bizId: String?,
    val bizType: String?,
    val img: String?,
    val bgImg: String?,
    val targetUrl: String?,
    val position: Int?,
    val containerId: Int?,
)
