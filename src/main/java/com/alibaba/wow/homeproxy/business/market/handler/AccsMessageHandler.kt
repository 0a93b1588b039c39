/*
 * Describes a handler that decides whether it can handle a message card, and its priority.
 */
package com.alibaba.wow.homeproxy.business.market.handler

import com.alibaba.wow.homeproxy.bean.interaction.MessageHubCardBean

interface AccsMessageHandler {
    /**
     * 是否能够处理当前交互卡片
     */
    fun canHandle(bean: MessageHubCardBean): Boolean

    /**
     * 执行优先级
     */
    fun priority(): Int
}
