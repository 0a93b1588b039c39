package com.amap.linksdk.client.listener;

/**
 * 连接状态监听器
 */
public interface ConnectionListener {
    
    /**
     * 连接成功
     */
    void onConnected();
    
    /**
     * 连接断开
     */
    void onDisconnected();
    
    /**
     * 连接失败
     */
    void onConnectionFailed(int errorCode, String errorMessage);
}
