package com.amap.linksdk.client.listener;

import org.json.JSONObject;

/**
 * 数据监听器
 * 接收数据包
 */
public interface AmapLinkDataListener {

    /**
     * 接收到数据包
     *
     * @param data JSONObject 格式的数据
     * @param transportMode 实际使用的传输方式 (TRANSPORT_DIRECT/TRANSPORT_SHARED_MEMORY/TRANSPORT_CHUNKED)
     */
    void onDataReceived(JSONObject data, int transportMode);

    /**
     * 发生错误
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    void onError(int errorCode, String errorMessage);

    /**
     * 传输方式常量
     */
    int TRANSPORT_DIRECT = 1;
    /**
     * These values arrive as the transportMode argument of onDataReceived. They start at 1, so 0
     * names no mode.
     */
    int TRANSPORT_SHARED_MEMORY = 2;
    int TRANSPORT_CHUNKED = 3;
}
