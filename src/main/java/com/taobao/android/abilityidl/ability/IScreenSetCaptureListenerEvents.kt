package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 截屏监听回调接口，用于接收截屏事件通知
 *
 * @see IAbilityCallback 基础回调接口
 */
interface IScreenSetCaptureListenerEvents : IAbilityCallback {
    /**
     * 用户截屏事件监听
     * 当用户截屏时触发回调
     */
    fun onCapture()
}
