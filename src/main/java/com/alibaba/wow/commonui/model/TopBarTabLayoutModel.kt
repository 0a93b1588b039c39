package com.alibaba.wow.commonui.model

/**
 * @description tabLayout参数封装
 **/
class TopBarTabLayoutModel constructor(
    var tabData: List<String> = emptyList(),//tab数据
    var onTabSelected: ((Int) -> Unit)? = null//选中事件
)
