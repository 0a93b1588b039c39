package com.alibaba.ailabs.geniesdk.client;

/**
 * Answer of the cloud to an event sent to it.
 */
public interface IResponseCallback {
    void onResponseCallback(int responseId, int errorCode, String detail);
}
