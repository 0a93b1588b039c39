package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 屏幕亮度回调接口，用于接收屏幕亮度事件
 */
interface IScreenBrightnessRequestEvents : IAbilityCallback {
    /**
     * 屏幕亮度事件监听
     *
     * @param params 包含屏幕亮度值的参数对象
     *
     * @see ScreenSetBrightnessParams 亮度参数结构
     */
    fun onBrightnessRequest(params: ScreenSetBrightnessParams)
}
