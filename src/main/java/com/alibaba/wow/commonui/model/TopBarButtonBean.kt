package com.alibaba.wow.commonui.model

import android.view.View

import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.commonui.button.WowSmartButton

/**
 * 描述: 按钮实体数据
 */
data class TopBarButtonBean(
    override val action: View.OnClickListener?,//点击事件
    val text: String?,//文字内容
    val buttonType: WowSmartButton.ButtonType? = null,//按钮样式
    val heightPadding: Int = DPUtil.dpToPx(0f),//按钮上下padding
    val widthPadding: Int = DPUtil.dpToPx(13f),//按钮左右padding
    override val heightMargin: Int? = null,//高度上间距
    override val widthMargin: Int? = null,//宽度上间距
) : TopBarBean()
