package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 扩展分享面板接口
 * 定义 saveImage 事件的回调方法
 *
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ISharePannelSaveImageEvents: IAbilityCallback{
    /**
     * 保存图片操作结束时调用
     */
    fun onFinish()
}
