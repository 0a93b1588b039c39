package com.alibaba.wow.notification.base

import com.alibaba.wow.notification.model.NotificationMessageModel

/**
 * 消息监听回调接口
 *
 */
interface MessageListener {
    /**
     * 消息回调
     */
    fun onMessage(message: NotificationMessageModel)
}
