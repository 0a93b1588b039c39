/*
 * Callback contract a caller implements to hear when the car link connects, disconnects or fails.
 */
package com.amap.llm.agent.api;

/**
 * 车机和SDK连接的状态的回调
 */
public interface AMapLinkStateCallback {

    enum LinkState {
        CONNECTED,
        DISCONNECTED
    }

    /**
     * 连接状态改变的回调
     *
     * @param state 当前连接状态
     */
    void onLinkState(LinkState state);

    /**
     * 连接失败的回调
     */
    void onLinkError(int code, String desc);
}
