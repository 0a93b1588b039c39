package com.alibaba.wow.oneservice.protocol.eventCenter;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import org.json.JSONException;

/**
 * unsubscribe takes the same eventName and subscribeId pair that subscribe used.
 */
public interface EventCenterProtocol extends OneServiceProtocol {

    /**
     * 订阅事件
     * @param eventName 要监听的事件名称
     * @param subscribeId 需要订阅的ID
     * @param listener 订阅事件后要执行的逻辑
     */
    void subscribe(String eventName, String subscribeId, EventListener listener);

    /**
     * 发布事件
     * @param publishId 要发布事件的id
     * @param messageJsonString 发布事件的消息json
     */
    void publish(String publishId, String messageJsonString) throws JSONException;


    /**
     * 取消订阅事件
     * @param eventName 要取消监听的事件名称
     * @param subscribeId 取消订阅的ID
     */
    void unsubscribe(String eventName, String subscribeId);

    /**
     * onEvent, like publish, may throw JSONException for a message that fails to parse.
     */
    interface EventListener {

        /**
         * 订阅事件后的要执行的逻辑
         * @param publishId 要发布事件的id
         * @param messageJsonString 发布事件的消息json
         */
        void onEvent(String publishId, String messageJsonString) throws JSONException;
    }
}
