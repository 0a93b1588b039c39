package com.taobao.weaver.broadcast;

/**
 * Receives the notices delivered to a MessageChannel.
 */
public interface MessageCallback {
    void onMessage(Object notice);
}
