package com.alibaba.wow.push.push;

import com.alibaba.wow.push.bean.PushMsg;

/**
 * 通知事件拦截器
 */
public interface PushNotificationInterceptor {

    /**
     * 通知拦截器
     * 
     * @param pushMsg Push消息
     * @return  Push消息
     */
    PushMsg interceptNotification(PushMsg pushMsg);

    /**
     * 通知处理回调
     *
     * @param pushMsg Push消息
     */
    void onNotification(PushMsg pushMsg);
}
