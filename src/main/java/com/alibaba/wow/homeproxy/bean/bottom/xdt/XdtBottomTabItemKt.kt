/*
 * Converts a tab entity into a bottom bar item bean. The image, background, target URL and title
 * colours come from the first data item and from the widget.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean

fun XdtBottomTabEntity.toBottomTabItemBean(): BottomTabBarItemBean? {
    val itemList = this.data?.datas
    // A null or empty datas list gives null; items after the first are ignored.
    if (itemList.isNullOrEmpty()) {
        return null
    }
    return BottomTabBarItemBean(
        this.sortType,
        this.title,
        itemList.get(0).main?.img,
        itemList.get(0).main?.bgImg,
        itemList.get(0).main?.targetUrl,
        this.widget?.extMap?.unSelectedTitleColour,
        this.widget?.extMap?.selectedTitleColour,
    )
}
