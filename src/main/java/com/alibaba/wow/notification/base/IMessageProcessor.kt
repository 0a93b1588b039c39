/*
 * Contract for a component that handles one received NotificationMessageModel per call.
 */
package com.alibaba.wow.notification.base

import com.alibaba.wow.notification.model.NotificationMessageModel

/**
 * 消息处理器
 */
interface IMessageProcessor {
    fun processMessage(message: NotificationMessageModel)
}
