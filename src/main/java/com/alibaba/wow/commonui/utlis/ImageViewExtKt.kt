/*
 * Extension that sizes an ImageView from a TopBarImageBean and sets its drawable, doing nothing at
 * all when both dimensions are WRAP_CONTENT.
 */
@file:JvmName("ImageViewExtKt")

package com.alibaba.wow.commonui.utlis

import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.wow.commonui.model.TopBarImageBean

fun ImageView.applyTopBarImage(bean: TopBarImageBean) {
    // 宽高均为 WRAP_CONTENT 时不做处理
    if (bean.iconWidth == ViewGroup.LayoutParams.WRAP_CONTENT && bean.iconHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
        return
    }
    val w = bean.iconWidth
    val h = bean.iconHeight
    // Size is applied only when both are non-null; the drawable is still set if either is null.
    if (w != null && h != null) {
        layoutParams.width = w
        layoutParams.height = h
    }
    setImageDrawable(bean.icon)
    requestLayout()
}
