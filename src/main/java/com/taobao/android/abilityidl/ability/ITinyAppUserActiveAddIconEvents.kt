package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 用户主动添加图标的回调接口
 *
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ITinyAppUserActiveAddIconEvents : IAbilityCallback {
    /**
     * 用户主动添加图标事件回调
     */
    fun onUserActive()
}
