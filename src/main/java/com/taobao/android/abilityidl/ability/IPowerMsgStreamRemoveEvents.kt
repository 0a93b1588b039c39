package com.taobao.android.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

/**
 * 删除消息回调接口
 * 定义 powerMsgStreamRemove 事件的回调方法，在消息删除操作完成时触发
 *
 * @see PowerMsgStreamCommonResult 操作结果类
 * @see IAbilityCallback 基础回调接口，提供统一的错误处理机制
 */
interface IPowerMsgStreamRemoveEvents : IAbilityCallback {
    /**
     * 删除完成事件监听
     * 当消息删除操作完成时触发
     *
     * @param result 包含操作结果的数据结果对象
     * @see PowerMsgStreamCommonResult 结果数据结构
     */
    fun onStreamRemove(result: PowerMsgStreamCommonResult)
}
