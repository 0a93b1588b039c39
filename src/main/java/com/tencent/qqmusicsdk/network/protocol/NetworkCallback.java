package com.tencent.qqmusicsdk.network.protocol;

/**
 * Outcome of a NetworkRequest started on a NetworkInterface.
 */
public interface NetworkCallback {
    void onSuccess(NetworkRequest request);

    void onError(NetworkRequest request, int errorType, int errorCode, int httpCode);

    void onCancel(NetworkRequest request);

    void onProgress(NetworkRequest request, long downloaded, long total);

    /** Told when the network comes back while a request waits on it; nothing to do by default. */
    default void onNetworkRestore() {
    }
}
