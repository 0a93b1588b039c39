package com.alibaba.ailabs.geniesdk.client;

/**
 * Answer of the cloud to an event, with the response type.
 */
public interface IResponseCallback2 {
    void onResponseCallback(int sessionId, String responseType, int code, String text);
}
