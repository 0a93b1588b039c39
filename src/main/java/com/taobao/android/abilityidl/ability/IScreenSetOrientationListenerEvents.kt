package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 屏幕方向变化事件监听回调接口
 *
 * 当设备屏幕方向发生变化时触发此回调
 *
 * @see ScreenOrientationChangeResult 屏幕方向变化结果结构
 * @see IAbilityCallback 基础回调接口
 */
interface IScreenSetOrientationListenerEvents : IAbilityCallback {
    /**
     * 屏幕方向变化事件
     * 当屏幕方向状态发生变化时触发
     *
     * @param result 屏幕方向变化结果
     */
    fun onOrientationChange(result: ScreenOrientationChangeResult)
}
