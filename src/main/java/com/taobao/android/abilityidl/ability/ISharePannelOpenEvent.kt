package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 扩展分享面板接口
 * 定义 open 事件的回调方法
 *
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ISharePannelOpenEvent : IAbilityCallback {
    /**
     * open 事件回调
     */
    fun onOpen(value: String)

    /**
     * open失败
     */
    fun onFail(message:String)


    /**
     * open成功
     */
    fun onSuccess(message:String)
}
