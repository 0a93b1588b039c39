package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 发送文本消息事件回调接口
 *
 * 支持的事件类型：
 * - 发送文本结果回调：消息发送后的结果回调
 *
 * @see PowerMsgSendResult 消息发送结果数据结构
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IPowerMsgSendTextEvents : IAbilityCallback {
    /**
     * 发送文本结果回调事件监听
     * 当消息发送完成后触发
     *
     * @param result 消息发送结果
     * @see PowerMsgSendResult 结果数据结构
     */
    fun onSendText(result: PowerMsgSendResult)
}
