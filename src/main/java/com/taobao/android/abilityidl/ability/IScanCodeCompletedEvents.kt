package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 扫码响应事件接口
 * 定义 scanCodeCompleted 事件的回调方法，在扫码成功时触发
 *
 * @see ScanCodeSuccessResult 扫码结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IScanCodeCompletedEvents : IAbilityCallback {
    /**
     * 扫码成功事件监听
     * 当扫码成功时触发
     *
     * @param result 包含扫码数据的结果对象
     * @see ScanCodeSuccessResult 结果数据结构
     */
    fun onScanCodeCompleted(result: ScanCodeSuccessResult)
}
