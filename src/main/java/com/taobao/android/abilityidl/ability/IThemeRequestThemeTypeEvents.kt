package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取当前主题类型接口的回调接口
 * 定义 requestThemeType 事件的回调方法，在获取成功时触发
 *
 * @see ThemeTypeResult 主题类型结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IThemeRequestThemeTypeEvents : IAbilityCallback {
    /**
     * 主题类型获取成功事件监听
     * 当主题类型获取完成时触发
     *
     * @param result 主题类型结果数据
     */
    fun onThemeType(result: ThemeTypeResult)
}
