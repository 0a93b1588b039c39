package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 获取消息回调接口
 * 定义 powerMsgStreamMessages 事件的回调方法
 *
 * @see PowerMsgStreamMessagesResult 消息数据结果类
 * @see PowerMsgStreamCommonResult 操作结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IPowerMsgStreamMessagesEvents : IAbilityCallback {
    /**
     * 获取返回事件监听
     * 当消息获取成功时触发
     *
     * @param result 包含消息数据的结果对象
     * @see PowerMsgStreamMessagesResult 结果数据结构
     */
    fun onStreamMessages(result: PowerMsgStreamMessagesResult)

    /**
     * 通用结果回调
     *
     * @param result 操作结果对象
     * @see PowerMsgStreamCommonResult 结果数据结构
     */
    fun onStreamCommon(result: PowerMsgStreamCommonResult)
}
