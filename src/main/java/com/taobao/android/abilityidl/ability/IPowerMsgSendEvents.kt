package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 发送消息回调接口
 * 定义 powerMsgSend 事件的回调方法，在消息发送成功时触发
 *
 * @see PowerMsgSendResult 发送消息结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IPowerMsgSendEvents : IAbilityCallback {
    /**
     * 消息发送完成事件监听
     * 当消息发送完成后触发
     *
     * @param result 消息发送的结果对象
     * @see PowerMsgSendResult 结果数据结构
     */
    fun onSend(result: PowerMsgSendResult)
}
