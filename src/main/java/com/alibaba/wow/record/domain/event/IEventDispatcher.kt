package com.alibaba.wow.record.domain.event

/**
 * 事件分发器接口
 */
interface IEventDispatcher {

    /**
     * 分发事件
     *
     * @param eventName 事件名称
     * @param payload 事件数据
     */
    fun dispatchEvent(eventName: String, payload: Map<String, Any?>)
}
