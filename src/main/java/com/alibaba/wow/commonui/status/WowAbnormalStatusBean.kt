/*
 * Carries whether a status-page button shows and its optional text.
 */
package com.alibaba.wow.commonui.status

data class WowAbnormalStatusBean(
    val show: Boolean = false,
    val message: String?
)
