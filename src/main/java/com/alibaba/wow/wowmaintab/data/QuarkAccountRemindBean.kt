/*
 * Carries a nullable remind flag with popup texts, guide text and a link; any field may be null,
 * so callers must check each before use.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class QuarkAccountRemindBean(

    val needRemind: Boolean?,

    /**
     * 弹窗标题
     */
    val popupTitle: String?,

    /**
     * 弹窗内容
     */
    val popupContent: String?,

    /**
     * 弹窗按钮文本
     */
    val popupBtnText: String?,

    /**
     * 引导文案
     */
    val guideContent: String?,

    /**
     * 跳转链接
     */
    val jumpLink: String?
)
