package com.alibaba.ailabs.geniesdk.client;

/**
 * Result of attaching (binding) a device to the account.
 */
public interface IAttachResponseCallback {
    void attachSuceess(String productId, String domain, String region, String deviceId);

    void attachFail(String message, int result);

    /** Result of detachDevice. */
    void detachSuccess(String message);

    void detachFail(String message, int result);
}
