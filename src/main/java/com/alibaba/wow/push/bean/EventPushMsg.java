package com.alibaba.wow.push.bean;

import androidx.annotation.NonNull;

/**
 * Pairs the agoo message id with its payload. PushBroadcast posts it to EventBus and to the
 * AccsMsgArrivedListener list.
 */
public class EventPushMsg {
    private String messageId;
    private PushMsg pushMsg;

    public EventPushMsg() {
    }

    public EventPushMsg(String messageId, PushMsg pushMsg) {
        this.messageId = messageId;
        this.pushMsg = pushMsg;
    }

    public String getMessageId() {
        return messageId;
    }

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    @NonNull
    @Override
    public String toString() {
        return "EventPushMsg{" +
                "messageId='" + messageId + '\'' +
                ", pushMsg=" + pushMsg +
                '}';
    }
}
