package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取当前主题信息接口的回调接口
 * 定义 requestThemeInfo 事件的回调方法，在获取成功时触发
 *
 * @see ThemeInfoResult 主题信息结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IThemeRequestThemeInfoEvents : IAbilityCallback {
    /**
     * 主题信息获取成功事件监听
     * 当主题信息获取完成时触发
     *
     * @param result 主题信息结果数据
     */
    fun onThemeInfo(result: ThemeInfoResult)
}
