/*
 * Describes one share choice: its type, title and drawable icon.
 */
package com.alibaba.wow.share.wechat

import androidx.annotation.DrawableRes

data class ShareOption(
    val type: ShareType,
    val title: String,
    @DrawableRes val iconRes: Int
)
