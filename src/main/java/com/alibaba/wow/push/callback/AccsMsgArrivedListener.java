package com.alibaba.wow.push.callback;

import androidx.annotation.NonNull;

import com.alibaba.wow.push.bean.EventPushMsg;

/**
 * @Description: 消息通道到达事件监听器
 */
public interface AccsMsgArrivedListener {
    /**
     * msg arrived callback
     *
     * @param eventPushMsg 消息信息
     */
    void onMessageArrived(@NonNull EventPushMsg eventPushMsg);
}
