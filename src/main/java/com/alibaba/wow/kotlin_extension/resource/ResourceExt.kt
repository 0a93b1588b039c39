/*
 * Shortcuts that hand dp/px conversion to DPUtil and look up string resource ids through the
 * application context.
 */
package com.alibaba.wow.kotlin_extension.resource

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.DPUtil

fun Float.dpToPx(): Int {
    return DPUtil.dpToPx(this)
}

fun Float.pxToDp(): Int {
    return DPUtil.px2dp(this)
}

fun Int.getStringById(): String {
    return WowApp.getApplication().getString(this)
}
