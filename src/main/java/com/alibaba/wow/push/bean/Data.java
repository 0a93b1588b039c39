package com.alibaba.wow.push.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the computed id and breaks
 * reading instances serialized before the change.
 */
public class Data implements Serializable {

    public String msgId;
    public String data;
    public boolean glassForward;
    public int subscribeId;
    public String getData() {
        return data;
    }
    public String getMsgId() {
        return msgId;
    }
    public int getSubscribeId() {
        return subscribeId;
    }
    public boolean isGlassForward() {
        return glassForward;
    }
    public void setData(String data) {
        this.data = data;
    }
    @NonNull
    @Override
    public String toString() {
        return "Data{" +
                "msgId='" + msgId + '\'' +
                ", data='" + data + '\'' +
                ", glassForward=" + glassForward +
                ", subscribeId=" + subscribeId +
                '}';
    }
}
