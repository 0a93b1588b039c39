package com.alibaba.wow.oneservice.protocol.accs;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

/**
 * Message types are subscribed and unsubscribed through this service; incoming messages of a
 * subscribed type reach registered delegates.
 */
public interface WowAccsServiceProtocol extends OneServiceProtocol {

    /**
     * 添加数据变更事件派发代理
     *
     * @param eventDelegate 事件回调
     */
    void addEventDelegate(WowAccsEventDelegate eventDelegate);

    /**
     * 移除ACCS数据变更事件回调
     *
     * @param eventDelegate 事件回调
     */
    void removeEventDelegate(WowAccsEventDelegate eventDelegate);

    /**
     * Unsubscribes the message type, so its messages are no longer forwarded.
     *
     * @param type message type
     */
    void unsubscribeAccs(String type);

    /**
     * Subscribes the message type; only messages of subscribed types are forwarded.
     *
     * @param type message type
     */
    void subscribeAccs(String type);

    /**
     * Each incoming message arrives as a key-value map.
     */
    interface WowAccsEventDelegate {

        /**
         * 收到消息
         *
         * @param params 消息内容
         */
        void onMessage(Map<String, Object> params);
    }
}
