/*
 * Contract for top bar items: click listener plus optional spacing.
 */
package com.alibaba.wow.commonui.model

import android.view.View

interface TopBarAction {

    //点击事件
    val action: View.OnClickListener?

    //按钮之间间距
    val widthMargin: Int?

    //按钮高度上间距
    val heightMargin: Int?
}
