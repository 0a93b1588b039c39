/*
 * The base for per-request handlers of native unet events. It keeps the thread manager handed in
 * at construction, and each abstract method receives one event with the raw data the native side
 * reports.
 */
package com.uc.base.net.unet.impl;

import java.nio.ByteBuffer;

/**
 * Events of one request, called on the request's network thread. Subclasses decide how each event
 * reaches the user, through the thread manager's callback thread.
 */
public abstract class UnetCallbackSdkNetworkThreadHandler {
    private final UnetThreadManager mThreadManager;

    public UnetCallbackSdkNetworkThreadHandler(UnetThreadManager threadManager) {
        mThreadManager = threadManager;
    }

    public UnetThreadManager threadManager() {
        return mThreadManager;
    }

    public abstract void handleMetricOnNetworkThread();

    /**
     * Headers arrive as parallel arrays indexed together, where a value is given either as a
     * string or as bytes; UnetHttpHelper.parseUnetHeaders reads them in that form.
     */
    public abstract void handleResponseStarted(int code, String statusText, String[] headerKeys,
                                               String[] headerStringValues, byte[][] headerByteArrayValues,
                                               boolean wasCached, String negotiatedProtocol,
                                               String proxyServer, String connectionInfo);

    public abstract void handleRedirectReceived(String newLocation, int code, String[] headerKeys,
                                                String[] headerStringValues, byte[][] headerByteArrayValues,
                                                boolean wasCached, String negotiatedProtocol,
                                                String proxyServer);

    public abstract void handleSucceeded(long length);

    /**
     * Carries both an error code and a native error code; the sync handler builds its exception
     * from the native one.
     */
    public abstract void handleError(int errorCode, int nativeErrorCode, String errorMessage, long epfd);

    public abstract void handleCanceled();

    public abstract void handleUploadException(Throwable e);

    /**
     * bytesRead is the count for this read, which the sync handler forwards unchanged to its body
     * stream.
     */
    public abstract void handleReadCompleted(ByteBuffer buffer, int bytesRead, int position, int limit,
                                             long epfd);
}
