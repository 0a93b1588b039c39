/*
 * Sealed root of top bar items, so a when over the button and image beans can be exhaustive.
 */
package com.alibaba.wow.commonui.model

import android.view.View

sealed class TopBarBean : TopBarAction {

    //点击事件
    abstract override val action: View.OnClickListener?

    //按钮之间间距
    abstract override val widthMargin: Int?

    //按钮高度上间距
    abstract override val heightMargin: Int?
}
