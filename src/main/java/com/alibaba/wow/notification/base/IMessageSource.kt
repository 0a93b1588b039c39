package com.alibaba.wow.notification.base

/**
 * 基础消息数据源接口
 *
 */
interface IMessageSource {

    /**
     * 开始监听消息
     */
    fun startListening()

    /**
     * 停止监听消息
     */
    fun stopListening()

    /**
     * 设置消息监听器
     */
    fun setMessageListener(listener: MessageListener)
}
