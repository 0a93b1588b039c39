/*
 * Pairs a request's description with a cancel flag that other threads can read; subclasses decide
 * how the request runs (queued, blocking or prefetched) and supply the response object they fill.
 */
package com.uc.base.net.unet;

import androidx.annotation.NonNull;

/**
 * One request of a NetEngine.
 */
public abstract class HttpRequest {
    private final HttpRequestInfo mRequestInfo;
    /**
     * Volatile so a cancel() on one thread is seen by the worker thread that checks isCanceled().
     */
    private volatile boolean mCanceled;

    public HttpRequest(HttpRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    public HttpRequestInfo requestInfo() {
        return mRequestInfo;
    }

    public HttpCallback callback() {
        return mRequestInfo.callback();
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public abstract HttpRequest enqueue();

    public abstract HttpRequest enqueue(HttpRequestMode mode);

    public abstract HttpResponse execute();

    public abstract void prefetch();

    @NonNull
    public abstract HttpResponse response();
}
