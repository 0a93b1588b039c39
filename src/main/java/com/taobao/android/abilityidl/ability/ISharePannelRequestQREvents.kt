package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 扩展分享面板接口
 * 定义 requestQR 事件的回调方法，在二维码生成成功时触发
 *
 * @see SharePannelQRResult 二维码结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface ISharePannelRequestQREvents: IAbilityCallback {
    /**
     * 二维码生成成功事件监听
     */
    fun onQrResult(result: SharePannelQRResult)
}
