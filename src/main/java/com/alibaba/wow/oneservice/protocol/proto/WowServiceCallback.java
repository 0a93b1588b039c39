package com.alibaba.wow.oneservice.protocol.proto;

/**
 * A single entry point for both outcomes, so implementations must check isSuccess on the response.
 */
public interface WowServiceCallback {
    /**
     * 服务响应回调
     * @param response 响应
     */
    void onResponse(WowServiceResponse response);
}
