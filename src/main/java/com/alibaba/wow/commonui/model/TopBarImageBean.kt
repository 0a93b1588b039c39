package com.alibaba.wow.commonui.model

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

/**
 * @description 图片入参封装类
 **/
data class TopBarImageBean(
    override val action: View.OnClickListener?,//点击事件
    val icon: Drawable?,//icon
    val iconWidth: Int? = ViewGroup.LayoutParams.WRAP_CONTENT,//icon宽度
    val iconHeight: Int? = ViewGroup.LayoutParams.WRAP_CONTENT,//icon高度
    override val heightMargin: Int? = null,//高度上间距
    override val widthMargin: Int? = null,//宽度上间距
) : TopBarBean()
