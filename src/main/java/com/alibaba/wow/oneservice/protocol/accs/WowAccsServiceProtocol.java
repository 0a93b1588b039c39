package com.alibaba.wow.oneservice.protocol.accs;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

/**
 * Outgoing payloads and acks go through this service; incoming messages reach registered
 * delegates.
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
     * 发送ACCS 透传消息
     *
     * @param payload 透传内容
     */
    void sendPayload(String payload);

    /**
     * 发送ACCS ACK消息
     *
     * @param ackId ID
     */
    void sendAck(String ackId);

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
